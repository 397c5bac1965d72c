/*
 * Holds environment codes: production 0, alpha 1, beta 2, local 3. status starts at production,
 * and reading or changing the environment goes through native methods after the library loads.
 */
package me.ele.paganini;

public class PaganiniConfig {

    public static final int ALPHA = 1;
    public static final int BETA = 2;
    public static final int PRODUCTION = 0;
    public static final int LOCAL = 3;
    public static final String TAG = "__BING__";
    private static int status;

    public native static boolean isDebug();

    public native static int getEnv();

    public native static void setEnv(int env);

    static {
        System.loadLibrary("library-release_alijtca_plus");
        status = PRODUCTION;
    }
}
