package com.b.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the licence-list library (not served): the collection of libraries, one list per
 * licence kind (a Apache 2.0, b MIT, c BSD), the page being built in d (it starts with the
 * opening html and body tags) and the section title e. It starts with the libraries this app uses
 * that its own list (LicensesActivity) does not name; a(entry) adds one more and returns the
 * collection, so calls chain.
 */
public final class c_2 {
    public final List<a_2> a = new ArrayList<>();
    public final List<a_2> b = new ArrayList<>();
    public final List<a_2> c = new ArrayList<>();
    public final StringBuilder d = new StringBuilder(
            "<html><head><meta charset=\"utf-8\"><style>pre{white-space:pre-wrap}</style></head><body>");
    public String e;

    public c_2() {
        a(new a_2("AndroidX AppCompat",
                "https://developer.android.com/jetpack/androidx/releases/appcompat", b_2.a))
            .a(new a_2("AndroidX RecyclerView",
                "https://developer.android.com/jetpack/androidx/releases/recyclerview", b_2.a))
            .a(new a_2("AndroidX Core, CardView, ViewPager, SwipeRefreshLayout and MultiDex",
                "https://developer.android.com/jetpack/androidx", b_2.a))
            .a(new a_2("Material Components for Android",
                "https://github.com/material-components/material-components-android/blob/master/LICENSE", b_2.a))
            .a(new a_2("OkHttp", "https://github.com/square/okhttp/blob/master/LICENSE.txt", b_2.a))
            .a(new a_2("Gson", "https://github.com/google/gson/blob/master/LICENSE", b_2.a))
            .a(new a_2("ViewPump", "https://github.com/InflationX/ViewPump/blob/master/LICENSE", b_2.a))
            .a(new a_2("TedPermission", "https://github.com/ParkSangGwon/TedPermission", b_2.a))
            .a(new a_2("Kotlin Standard Library",
                "https://github.com/JetBrains/kotlin/blob/master/license/LICENSE.txt", b_2.a))
            .a(new a_2("JCodec", "https://github.com/jcodec/jcodec/blob/master/LICENSE", b_2.c));
    }

    public c_2 a(a_2 library) {
        if (library.c == b_2.a) {
            a.add(library);
        } else if (library.c == b_2.b) {
            b.add(library);
        } else {
            c.add(library);
        }
        return this;
    }
}
