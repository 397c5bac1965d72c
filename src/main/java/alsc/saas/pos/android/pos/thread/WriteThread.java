/*
 * Single consumer that takes business points from the shared queue one at a time and hands each to
 * the tracer on this thread.
 */
package alsc.saas.pos.android.pos.thread;

import alsc.saas.pos.android.pos.tracer.BizPoint;
import alsc.saas.pos.android.pos.tracer.BizTrace;

import java.util.concurrent.LinkedBlockingQueue;

public class WriteThread extends Thread {

    private LinkedBlockingQueue<BizPoint> mPointQueue;

    public WriteThread(LinkedBlockingQueue<BizPoint> pointQueue){
        mPointQueue = pointQueue;
    }


    @Override
    public void run() {
        while (true){
            try{
                if(mPointQueue != null){
                    // Blocks until a point arrives. The loop has no exit; any exception, an
                    // interrupt included, is printed and the loop goes on.
                    BizPoint point = mPointQueue.take();
                    if(point != null){
                        // Deferred object content is turned into JSON here, off the caller's
                        // thread, before the over flag picks traceOver or trace.
                        point.contentToString();
                        if(!point.isSetTraceId()) {
                            point.setTraceId(BizTrace.generateTraceId());
                        }
                        if(point.isOver()){
                            point.traceOver();
                        }else{
                            point.trace();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
