/*
 * A FileFilter whose accept decision is made wholly in native code, which is bound once the static
 * block loads the library.
 */
package me.ele.paganini.core.collect.a.a;

import java.io.File;
import java.io.FileFilter;

final class CpuInfo$1
        implements FileFilter
{
    @Override
    public native boolean accept(File file);

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
