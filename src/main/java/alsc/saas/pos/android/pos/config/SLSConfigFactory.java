/*
 * Base class that lazily builds and caches two configs, one for the xlog channel and one for
 * monitoring, by handing a fresh Builder to a subclass hook. The first call to each getter runs
 * the matching onPrepare method and keeps the result; later calls return the cached object. Both
 * getters are synchronized on the factory, so concurrent first calls cannot run a hook twice.
 */
package alsc.saas.pos.android.pos.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class SLSConfigFactory {

    private SLSConfig xlogSLSConfig;

    private SLSConfig monitorSLSConfig;

    protected SLSConfigFactory() {}

    public final  synchronized SLSConfig getXLogSLSConfig() throws IOException {
        // If the hook throws, the field stays null and the next call runs the hook again with a
        // new Builder.
        if (xlogSLSConfig == null){
            SLSConfig.Builder builder = new SLSConfig.Builder();
            onPrepareXLogConfig(builder);
            xlogSLSConfig = builder.build();
        }
        return xlogSLSConfig;
    }

    public final synchronized SLSConfig getMonitorSLSConfig() throws IOException {
        if (monitorSLSConfig == null){
            SLSConfig.Builder builder = new SLSConfig.Builder();
            onPrepareMonitorConfig(builder);
            monitorSLSConfig = builder.build();
        }
        return monitorSLSConfig;
    }

    /**
     * Subclasses fill in the builder here; anything they do not set stays null in the resulting
     * config.
     */
    protected abstract void onPrepareMonitorConfig(SLSConfig.Builder builder);

    protected abstract void onPrepareXLogConfig(SLSConfig.Builder builder);


    /**
     * Generate local file storage path
     *
     * @param context application context
     * @param workSpace different workspace
     * @return local file storage path
     */
    private static File createWorkSpace(Context context, String workSpace) throws IOException {
        String logPath = null;
        try {
            File ext = context.getExternalFilesDir(null);
            if (ext != null) {
                logPath = ext.getParent();
            }
            if (logPath == null) {
                logPath = Environment.getExternalStorageDirectory() + "/Android/data/"
                        + context.getPackageName() + File.separator;
            }
            if (!logPath.endsWith(File.separator)) {
                logPath = logPath + File.separator;
            }
            logPath = logPath + "sls" + File.separator;
            logPath = logPath + workSpace;
            return new File(logPath);
        } catch (Exception e) {
            throw new IOException("Failed to create workspace:" + e.getMessage(), e);
        }
    }
}
