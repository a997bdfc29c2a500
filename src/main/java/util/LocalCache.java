/*
 * Holds a process-wide list of DataLocalTopCat items and a shared load flag.
 */
package util;

import java.util.ArrayList;

import model.DataLocalTopCat;

public final class LocalCache
{
    public static final ArrayList<DataLocalTopCat> localTopCategories = new ArrayList<>();
    public static boolean loadEnabled = true;
}
