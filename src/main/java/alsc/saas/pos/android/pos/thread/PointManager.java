/*
 * Process-wide singleton owning an unbounded queue of business points and the WriteThread that
 * drains it; addBizPoint only enqueues.
 */
package alsc.saas.pos.android.pos.thread;

import alsc.saas.pos.android.pos.tracer.BizPoint;

import java.util.concurrent.LinkedBlockingQueue;

public class PointManager {

    private LinkedBlockingQueue<BizPoint> mPointQueue = new LinkedBlockingQueue<>();

    private WriteThread mWriteThread = new WriteThread(mPointQueue);


    public static PointManager getInstance(){
        return PointManagerHolder.INSTANCE;
    }

    private PointManager(){
        mWriteThread.start();
    }


    public static class PointManagerHolder{
       /**
        * Holder idiom: the instance, and with it the writer thread, is created on the first
        * getInstance call.
        */
       static PointManager INSTANCE = new PointManager();
    }


    public void addBizPoint(BizPoint bizPoint){
        if(mPointQueue != null) {
            mPointQueue.add(bizPoint);
        }
    }



}
