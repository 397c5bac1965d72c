/*
 * Prints every trace point pair to standard output under a fixed label, showing the current
 * point's line and both points' text, with "None" for a missing previous point.
 */
package alsc.saas.pos.android.pos.tracer;

import alsc.saas.pos.android.trace.Point;
import alsc.saas.pos.android.trace.Tracer;

/**
 * Tracer that only prints to console
 */
public class OnlyTracer implements Tracer {
    private static final String TAG = OnlyTracer.class.getSimpleName();

    @Override
    public void trace(Point pre, Point cur) {
        //console output
        System.out.println(TAG + "-TracerGL-Only tracer" + "(" + cur.line() + ") & Pre-Point:" + (pre == null ? "None" : pre.toString())
                + "   Cur-Point:" + cur.toString());
    }
}
