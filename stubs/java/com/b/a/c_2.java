/*
 * Stand-in for the licence-list library (not served): the collection of libraries, one list per
 * licence kind (a Apache 2.0, b MIT, c BSD), the page being built in d (it starts with the
 * opening html and body tags) and the section title e; a(entry) files one library by its kind and
 * returns the collection, so calls chain.
 */
package com.b.a;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final List<a_2> a = new ArrayList<>();
    public final List<a_2> b = new ArrayList<>();
    public final List<a_2> c = new ArrayList<>();
    public final StringBuilder d = new StringBuilder(
            "<html><head><meta charset=\"utf-8\"><style>pre{white-space:pre-wrap}</style></head><body>");
    public String e;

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
