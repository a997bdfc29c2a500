/*
 * Holds one video file entry with a name, a Uri, a path, an int type and two size values. It has
 * the same shape as ModelLocalCreated but is a separate type, so neither can stand in for the
 * other.
 */
package model;

import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class VidFiles {

    private String name;
    private Uri uri;
    private String path;
    private long KB;
    private long MB;
    private int type;

    /**
     * Leaves KB and MB at 0 until setKB or setMB assigns them.
     */
    public VidFiles(String name, Uri uri, String path, int type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
    }

    /**
     * Both sizes are stored as passed, and neither is computed from the other, so a caller passing
     * 1536 KB must also pass the MB value it wants shown.
     */
    public VidFiles(String name, Uri uri, String path, int type, long KB, long MB) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
        this.KB = KB;
        this.MB = MB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getKB() {
        return KB;
    }

    public long getMB() {
        return MB;
    }

    public void setMB(long MB) {
        this.MB = MB;
    }

    public void setKB(long KB) {
        this.KB = KB;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
