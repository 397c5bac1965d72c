/*
 * Routes each trace point to one or more concrete tracers chosen by the point's usage code. The
 * constructor fetches the XLog and monitor configs from the globally registered config factory and
 * builds the producer tracers. If producer setup throws, each tracer still unset is replaced by a
 * console tracer so routing keeps working. The tracers for the only and local usages always print
 * to the console.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.pos.enums.Usage;
import alsc.saas.pos.android.pos.SLSConfig;
import alsc.saas.pos.android.pos.SLSConfigFactory;
import alsc.saas.pos.android.pos.SLSTrace;
import alsc.saas.pos.android.trace.Point;
import alsc.saas.pos.android.trace.Tracer;

import com.aliyun.sls.android.producer.LogProducerException;

import java.io.IOException;

/**
 * Tracer 整合类
 *
 */
public class TracerWrapper implements Tracer {
    private Tracer onlyTracer;
    private Tracer xLogTracer;
    private Tracer monitorTracer;
    private Tracer localTracer;

    public TracerWrapper() {
        try {
            SLSConfigFactory slsConfigFactory = SLSTrace.slsConfigFactoryFetcher.getSLSConfigFactory();
            SLSConfig xlogConfig = slsConfigFactory.getXLogSLSConfig();
            SLSConfig monitorConfig = slsConfigFactory.getMonitorSLSConfig();

            // A missing config throws IllegalArgumentException, which the catch below does not
            // handle, so it leaves the constructor.
            if (xlogConfig == null) {
                throw new IllegalArgumentException("Not found " + SLSConfig.class.getSimpleName() + " for XLog");
            }
            if (monitorConfig == null) {
                throw new IllegalArgumentException("Not found " + SLSConfig.class.getSimpleName() + " for Sunfire");
            }

            onlyTracer = new LogcatTracer("Only Tracer");
            // Creation order matters for the recovery below. If the XLog tracer throws, the
            // monitor and local tracers are still null and all three receive console replacements.
            xLogTracer = new XLogProduceTracer(xlogConfig);
            monitorTracer = new MonitorProduceTracer(monitorConfig);
            localTracer = new LogcatTracer("Local Tracer");

        } catch (LogProducerException | IOException e) {
            e.printStackTrace();
            System.out.println("ProducerTracer =" + e.getMessage() + " e" + (e.getCause() == null ? null : e.getCause().getMessage()));

            // Only fields left null by the failure are replaced, so tracers created before it are
            // kept; for example, onlyTracer survives a failure in the monitor tracer.
            if (null == onlyTracer) {
                onlyTracer = new LogcatTracer("Only Fake Tracer");
            }

            if (null == xLogTracer) {
                xLogTracer = new LogcatTracer("XLog Fake Tracer");
            }

            if (null == monitorTracer) {
                monitorTracer = new LogcatTracer("Sunfire Fake Tracer");
            }

            if (null == localTracer) {
                localTracer = new LogcatTracer("Sunfire Fake Tracer");
            }
        }
    }

    @Override
    public void trace(Point pre, Point cur) {
        // Each usage value selects a fixed set of tracers, called in the order xLog, monitor,
        // local. A usage matching none of the eight codes is ignored.
        try {
            if (cur.usage == Usage.ONLY.getUsage()) {//only
                onlyTracer.trace(pre, cur);
            } else if (cur.usage == Usage.X.getUsage()) {//仅xLog
                xLogTracer.trace(pre, cur);
            } else if (cur.usage == Usage.SB.getUsage()) {//仅声波
                monitorTracer.trace(pre, cur);
            } else if (cur.usage == Usage.X_SB.getUsage()) {//xlog和声波
                xLogTracer.trace(pre, cur);
                monitorTracer.trace(pre, cur);
            } else if (cur.usage == Usage.L.getUsage()) {//本地标准追踪
                localTracer.trace(pre, cur);
            } else if (cur.usage == Usage.X_L.getUsage()) {//xLog和本地标准追踪
                xLogTracer.trace(pre, cur);
                localTracer.trace(pre, cur);
            } else if (cur.usage == Usage.SB_L.getUsage()) {//声波和本地标准追踪
                monitorTracer.trace(pre, cur);
                localTracer.trace(pre, cur);
            } else if (cur.usage == Usage.X_SB_L.getUsage()) {//xLog，声波，本地标准追踪
                xLogTracer.trace(pre, cur);
                monitorTracer.trace(pre, cur);
                localTracer.trace(pre, cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
