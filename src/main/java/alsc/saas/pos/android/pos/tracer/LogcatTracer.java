/*
 * Prints each pair of trace points to standard output, tagged with the name given at construction,
 * the current point's line and both points' text. A missing previous point is shown as "None".
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.trace.Point;
import alsc.saas.pos.android.trace.Tracer;

/**
 * Console Tracer for developer
 *
 */
public class LogcatTracer implements Tracer {
    private static final String TAG = OnlyTracer.class.getSimpleName();
    private final String name;

    public LogcatTracer(String name) {
        this.name = name;
    }

    /**
     * Uses cur without a null check, so cur must be non-null.
     */
    @Override
    public void trace(Point pre, Point cur) {
        //console output
        System.out.println(TAG + "-TracerGL-" + name + "(" + cur.line() + ") & Pre-Point:" + (pre == null ? "None" : pre.toString())
                + "   Cur-Point:" + cur.toString());
    }
}
