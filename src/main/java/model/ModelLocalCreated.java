/*
 * Holds one local file entry: a display name, a Uri, a path, an int type and two size values. It
 * has no Gson annotations and is not Serializable, so it cannot be passed through Java
 * serialization as is.
 */
package model;

import android.net.Uri;

import androidx.annotation.Keep;

@Keep
public class ModelLocalCreated {

    private String name;
    private Uri uri;
    private String path;
    private long KB;
    private long MB;
    private int type;

    /**
     * Leaves KB and MB at 0; the sizes can be set later with setKB and setMB.
     */
    public ModelLocalCreated(String name, Uri uri, String path, int type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
    }

    /**
     * KB and MB are stored exactly as given, and nothing in the class derives one from the other,
     * so the caller keeps them consistent, for example 2048 KB together with 2 MB.
     */
    public ModelLocalCreated(String name, Uri uri, String path, int type, long KB, long MB) {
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
