/*
 * Static native checks taking either nothing or a Context, returning boolean, plus one returning
 * long. Three static arrays supply data to those checks: five paths in qemuFiles, fifteen in
 * x86Files, and seven SystemProperty objects, each built from a property name and a string. Only
 * x86Files is final. maxChecks, qemuFiles and qemuProperties are plain static fields that other
 * code in the class could replace.
 */
package me.ele.paganini.core.collect.environment.c;

import android.content.Context;

public class QemuCollector
{
    public static native long a(Context context);

    public static native boolean a();

    private static native boolean b();

    public static native boolean b(Context context);
    private static native boolean c();

    public static native boolean c(Context context);

    private static native boolean d();

    /**
     * Not final, so it starts at 5 but can be changed by this class's code.
     */
    private static int maxChecks = 5;

    // Files, sockets and system property values that point to an emulator
    private static String[] qemuFiles = { "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd" };

    /**
     * Final, so the field always points to this 15-entry array, though its elements can still be
     * overwritten in place.
     */
    private static final String[] x86Files = { "/ueventd.android_x86.rc", "/x86.prop", "/ueventd.ttVM_x86.rc", "/init.ttVM_x86.rc", "/fstab.ttVM_x86", "/fstab.vbox86", "/init.vbox86.rc", "/ueventd.vbox86.rc", "/fstab.nox", "/init.nox.rc", "/ueventd.nox.rc", "/fstab.andy", "/ueventd.andy.rc", "/system/bin/enable_nox", "/system/bin/nox" };

    /**
     * Each SystemProperty is built from a property name first and a string second; for example,
     * "ro.kernel.qemu" is paired with "1".
     */
    private static SystemProperty[] qemuProperties = { new SystemProperty("ro.bootloader", "unknown"), new SystemProperty("ro.bootmode", "unknown"), new SystemProperty("ro.hardware", "goldfish"), new SystemProperty("ro.kernel.qemu", "1"), new SystemProperty("ro.product.device", "generic"), new SystemProperty("ro.product.model", "sdk"), new SystemProperty("ro.product.name", "sdk") };

    static
    {
        System.loadLibrary("library-release_alijtca_plus");
    }
}
