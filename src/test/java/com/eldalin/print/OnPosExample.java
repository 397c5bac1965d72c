package com.eldalin.print;

import com.jalsatra.onpos.utils.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Example (see README): the model queries of the POS SDK's Product on the device model, board
 * platform and build product given by -Ddevice.model / -Ddevice.platform / -Ddevice.product
 * (DP700 / rk3288 / dp700 if not given). Each public check (a static is* or get* method without
 * arguments) is called and its answer printed.
 */
@RunWith(RobolectricTestRunner.class)
public class OnPosExample {

    @Test
    public void run() throws Exception {
        ShadowBuild.setModel(System.getProperty("device.model", "DP700"));
        ShadowSystemProperties.override("ro.board.platform", System.getProperty("device.platform", "rk3288"));
        ShadowSystemProperties.override("ro.build.product", System.getProperty("device.product", "dp700"));
        Method[] checks = Product.class.getMethods();
        Arrays.sort(checks, Comparator.comparing(Method::getName));
        for (Method check : checks) {
            if (Modifier.isStatic(check.getModifiers()) && check.getParameterCount() == 0
                    && (check.getName().startsWith("is") || check.getName().startsWith("get"))) {
                Object answer;
                try {
                    answer = check.invoke(null);
                } catch (Exception e) {
                    answer = e.getCause();
                }
                System.out.println("Product." + check.getName() + "(): " + answer);
            }
        }
    }
}
