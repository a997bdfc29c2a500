// Stand-in for PRDownloader (not served): the download id of a url saved as dirPath/fileName.
package com.downloader.utils;

import java.io.File;

public class Utils {

    private Utils() {
    }

    public static int getUniqueId(String url, String dirPath, String fileName) {
        // The library hashes an MD5 hex digest of this string instead, so ids differ.
        return (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }
}
