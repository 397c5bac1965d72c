package alsc.saas.pos.android.pos;

import java.io.IOException;

/**
 * Builds each config lazily, at most once per factory instance; subclasses fill the builders in the
 * hooks.
 */
public abstract class SLSConfigFactory {

    private SLSConfig xlogSLSConfig;
    private SLSConfig monitorSLSConfig;
    private LocalLogConfig locaLogConfig;

    protected SLSConfigFactory() {
    }

    protected abstract void onPrepareXLogConfig(SLSConfig.Builder builder);

    protected abstract void onPrepareMonitorConfig(SLSConfig.Builder builder);

    /** Sets the local log workspace; a factory that keeps no local log leaves it unset. */
    protected void onPrepareLocalLogConfig(LocalLogConfig.Builder builder) {
    }

    /**
     * Synchronized so the hook runs once even with concurrent callers; if the hook throws, the
     * field stays null and the next call retries.
     */
    public final synchronized SLSConfig getXLogSLSConfig() throws IOException {
        if (null == xlogSLSConfig) {
            SLSConfig.Builder xlog = new SLSConfig.Builder();
            onPrepareXLogConfig(xlog);
            this.xlogSLSConfig = xlog.build();
        }
        return xlogSLSConfig;
    }

    public final synchronized SLSConfig getMonitorSLSConfig() throws IOException {
        if (null == monitorSLSConfig) {
            SLSConfig.Builder monitor = new SLSConfig.Builder();
            onPrepareMonitorConfig(monitor);
            this.monitorSLSConfig = monitor.build();
        }
        return monitorSLSConfig;
    }

    public final synchronized LocalLogConfig getLocalLogConfig() throws IOException {
        if (null == locaLogConfig) {
            LocalLogConfig.Builder local = new LocalLogConfig.Builder();
            onPrepareLocalLogConfig(local);
            this.locaLogConfig = local.build();
        }
        return locaLogConfig;
    }
}
