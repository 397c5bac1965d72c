/*
 * Adapts EagleEye's static RPC context calls to the jvm.IEagleEye interface through one shared
 * instance. setupInstance publishes that instance into EagleEyeHolder, and each interface method
 * delegates straight to EagleEye.
 */
package com.taobao.eagleeye;

import jvm.EagleEyeHolder;
import jvm.IEagleEye;

final class EagleEyeJVMPatchImpl implements IEagleEye {

    private static final EagleEyeJVMPatchImpl instance = new EagleEyeJVMPatchImpl();

    private EagleEyeJVMPatchImpl(){
        
    }
    
    public static IEagleEye setupInstance() {
        // The assignment expression stores and returns the same singleton, so repeated calls just
        // store it again.
        return EagleEyeHolder.instance = instance;
    }
    
    @Override
    public Object exportRpcContext() {
        return EagleEye.currentRpcContext();
    }

    @Override
    public void importRpcContext(Object rpcContext) {
        EagleEye.setRpcContext(rpcContext);
    }

    @Override
    public void clearRpcContext() {
        EagleEye.clearRpcContext();
    }

}
