/*
 * Same shape as QueryCallableNoMap, with an extra second String field. Construction only stores
 * the four references, and call returns the String produced by the native a.
 */
package me.ele.paganini.query;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class QueryCallableWithMap implements Callable {

    final String first;
    final String second;
    final String[] values;
    final HashMap map;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    QueryCallableWithMap(String first, String second, String[] values, HashMap map) {
        this.first = first;
        this.second = second;
        this.values = values;
        this.map = map;
    }

    public native String a();

    @Override
    public Object call() {
        // The raw Callable type fixes the return type as Object, so the String from a is returned
        // as Object and callers must cast it.
        return a();
    }
}
