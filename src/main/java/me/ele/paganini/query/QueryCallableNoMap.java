/*
 * A Callable that captures a string, a string array and a raw HashMap in final fields at
 * construction. call delegates to the native a and returns its String, so an executor can run the
 * work on another thread.
 */
package me.ele.paganini.query;

import java.util.HashMap;
import java.util.concurrent.Callable;

final class QueryCallableNoMap implements Callable {

    final String first;
    final String values[];
    final HashMap map;

    static {
        System.loadLibrary("library-release_alijtca_plus");
    }

    QueryCallableNoMap(String first, String[] values, HashMap map) {
        this.first = first;
        this.values = values;
        this.map = map;
    }

    public native String a();

    @Override
    public Object call() {
        // Any unchecked exception thrown by a propagates from call, and Future.get wraps it in
        // ExecutionException.
        return a();
    }
}
