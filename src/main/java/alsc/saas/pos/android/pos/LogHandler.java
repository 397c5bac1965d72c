/*
 * Thin static wrappers over two NativeApi calls, a SQL query and the database encryption switch,
 * that catch Exception and print its trace; executeSql returns null when the call throws.
 */
package alsc.saas.pos.android.pos;

public class LogHandler {

    public static String executeSql(String sql){
        String res = null;
        try {
            res = NativeApi.getContentByExeSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void setDbSecret(boolean dbSecret){
        try {
            NativeApi.nativeSetDbSecret(dbSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
