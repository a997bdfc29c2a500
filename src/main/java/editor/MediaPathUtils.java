/*
 * Looks up the "_data" column for a content URI through the content resolver and returns the first
 * row's value, or null when the query gives no cursor or no rows; the cursor is closed on every
 * path, including when the column lookup throws.
 */
package editor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class MediaPathUtils {

    static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
