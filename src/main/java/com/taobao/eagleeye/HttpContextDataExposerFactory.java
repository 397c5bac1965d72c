/*
 * Chooses how response status codes are read. If the response's class or one of its superclasses
 * declares getStatus and invoking it returns non-null, HttpContextDataExposerImplV3 is loaded by
 * name and tried once against the response. Any failure in that path falls back to a new
 * HttpContextDataExposerImplV2.
 */
package com.taobao.eagleeye;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletResponse;

class HttpContextDataExposerFactory {

    public static final HttpContextDataExposer createDataExposer(HttpServletResponse response) {
        if (isGreaterThanVersion3(response)) {
            try {
                Class<?> clazz = Class.forName("com.taobao.eagleeye.HttpContextDataExposerImplV3");
                HttpContextDataExposer ret = (HttpContextDataExposer) clazz.newInstance();
                // A trial call, so an exposer that cannot read this response fails here and the
                // factory returns V2 instead.
                ret.getStatusCode(response);
                return ret;
            } catch (Throwable e) {

            }
        }
        return new HttpContextDataExposerImplV2();
    }

    private static final boolean isGreaterThanVersion3(HttpServletResponse response) {
        if (response != null) {
            Class<?> clazz = response.getClass();
            // getDeclaredMethod only sees methods declared on one class, so each superclass below
            // Object is checked. A lookup or invoke failure moves on to the next superclass.
            for (; clazz != null && !clazz.equals(Object.class); clazz = clazz.getSuperclass()) {
                try {
                    Method m = clazz.getDeclaredMethod("getStatus");
                    if (m != null && m.invoke(response) != null) {
                        return true;
                    }
                } catch (Throwable t) {
                }
            }
        }
        return false;
    }
}
