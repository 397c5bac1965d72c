/*
 * Exposes one native no-argument void method and has no Java state.
 */
package me.ele.paganini.core.collect.d.b;

public class DebuggerCollector
{
    public native void a();

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
