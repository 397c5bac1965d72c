package com.eldalin.print.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void keepsSettingsInThePrintPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.init(context);
        SharedPreferenceUtil.getSpUtil().putString("build_type", "3");

        assertEquals("3", context.getSharedPreferences("print", Context.MODE_PRIVATE).getString("build_type", null));
        assertEquals("-", SharedPreferenceUtil.getSpUtil().getString("missing", "-"));
    }
}
