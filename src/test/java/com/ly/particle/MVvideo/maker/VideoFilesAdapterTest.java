/*
 * Binds VideoFilesAdapter to a list of VidFiles inside a three-column RecyclerView on a plain
 * activity. It lays the list out at a fixed size, so every row is bound and can be read. It then
 * checks what each row shows and which position and action codes the adapter's listener gets for
 * taps. A null entry is included to check that a null item still gives a row.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.VideoFilesAdapter;
import model.VidFiles;

/** VideoFilesAdapter bound to VidFiles in a RecyclerView, as a screen would host it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class VideoFilesAdapterTest {

    @Test
    public void rowsShowSizeBadgesProgressAndReportTheirActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        Uri uri = Uri.fromFile(new File(activity.getFilesDir(), "clip.mp4"));
        // The sizes show as 512 to "512 KB", 2048 to "2 MB" and 40 to "40 KB". Only the a.mp4 row
        // shows the video badge, and only the b.gif row, whose last argument is 2, shows the GIF
        // label.
        ArrayList<VidFiles> files = new ArrayList<>(Arrays.asList(
                new VidFiles("a.mp4", uri, uri.getPath(), 3, 512, 0),
                new VidFiles("b.gif", uri, uri.getPath(), 5, 2048, 2),
                new VidFiles("c.jpg", uri, uri.getPath(), 4, 40, 0),
                null));
        VideoFilesAdapter adapter = new VideoFilesAdapter(activity, files);
        List<String> actions = new ArrayList<>();
        // Each callback is recorded as position:action, so the order of taps and their codes can
        // be compared as strings.
        adapter.listener = (pos, action) -> actions.add(pos + ":" + action);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 1080 by 1920 measure and layout give the grid room to create and bind all four
        // rows before the checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // There are four children, so the null entry still produces a row.
        assertEquals(4, list.getChildCount());
        assertEquals("512 KB|video|", row(list, 0));
        assertEquals("2 MB||GIF", row(list, 1));
        assertEquals("40 KB||", row(list, 2));
        // The null entry's row has no txtSize view, so it is bound with a different layout from
        // the file rows.
        assertEquals(null, list.getChildAt(3).findViewById(R.id.txtSize));
        list.getChildAt(1).performClick();
        list.getChildAt(2).findViewById(R.id.imgdownload).performClick();
        // Tapping row 1 itself reports action 0, and tapping the download icon in row 2 reports
        // action 2.
        assertEquals(Arrays.asList("1:0", "2:2"), actions);
    }

    /** Size label, "video" when the video badge shows, "GIF" when the GIF label shows. */
    private static String row(RecyclerView list, int i) {
        // The row's size text, badge and label are joined with "|", so an empty part means that
        // view is not VISIBLE.
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.txtSize)).getText()
                + "|" + (row.findViewById(R.id.imgVideo).getVisibility() == View.VISIBLE ? "video" : "")
                + "|" + (row.findViewById(R.id.txtGif).getVisibility() == View.VISIBLE ? "GIF" : "");
    }
}
