/*
 * Exposes EagleEye's runtime switches and its listener registry as Pandolet services under the
 * name EagleEyeControl. Each service method delegates to a static call on EagleEye or
 * EagleEyeContextListenerController and keeps no state of its own. Toggles and setters return true
 * once the call returns, and listener operations pass on the controller's outcome.
 */
package com.taobao.eagleeye;

import com.taobao.pandora.pandolet.annotation.Parameter;
import com.taobao.pandora.pandolet.annotation.Service;
import com.taobao.pandora.pandolet.builder.ResponseBuilder;
import com.taobao.pandora.pandolet.domain.PandoletResponse;
import com.taobao.pandora.pandolet.domain.PandoletSupport;

import java.util.List;

public class EagleEyeControlPandolet extends PandoletSupport {

    @Service
    public String getEagleEyeClassLocation() {
        return EagleEye.CLASS_LOCATION;
    }

    @Service
    public boolean isBizOff() {
        return EagleEye.isBizOff();
    }

    @Service
    public boolean turnBizOff() {
        EagleEye.turnBizOff();
        return true;
    }

    @Service
    public boolean turnBizOn() {
        EagleEye.turnBizOn();
        return true;
    }

    @Service
    public boolean isRpcOff() {
        return EagleEye.isRpcOff();
    }

    @Service
    public boolean turnRpcOff() {
        EagleEye.turnRpcOff();
        return true;
    }

    @Service
    public boolean turnRpcOn() {
        EagleEye.turnRpcOn();
        return true;
    }

    @Service
    public boolean isLogDumpEnabled() {
        return EagleEye.isLogDumpEnabled();
    }

    @Service
    public boolean setLogDumpEnabled(@Parameter(name = "enable") boolean on) {
        EagleEye.setLogDumpEnabled(on);
        return true;
    }

    @Service
    public int getSamplingInterval() {
        return EagleEye.getSamplingInterval();
    }

    @Service
    public boolean setSamplingInterval(@Parameter(name = "interval") int interval) {
        EagleEye.setSamplingInterval(interval);
        return true;
    }

    @Service
    public String exportIndexes() {
        return EagleEye.exportIndexes();
    }

    @Service
    public PandoletResponse addListener(@Parameter(name = "name") String name,
                                        @Parameter(name = "source") String source) {
        EagleEyeContextListenerController.Result r =
                EagleEyeContextListenerController.addListener(name, source);

        // The response status is always 200 and "success". Whether compilation and registration
        // worked is reported only in the success and message fields, which come from the
        // controller's Result.
        return pandoletService
                .createResponseBuilder()
                .status(200)
                .status("success").name("success").boolValue(r.success)
                .name("message").stringValue(r.message)
                .build();
    }

    @Service
    public PandoletResponse addBuiltInListener(@Parameter(name = "className") String className) {
        // className is passed to a class-loader lookup on EagleEye's loader, so it needs the
        // package-qualified name. Only the part after the last dot becomes the listener name.
        EagleEyeContextListenerController.Result r =
                EagleEyeContextListenerController.addBuiltInListener(className);

        return pandoletService
                .createResponseBuilder()
                .status(200)
                .status("success").name("success").boolValue(r.success)
                .name("message").stringValue(r.message)
                .build();
    }

    @Service
    public boolean removeListener(@Parameter(name = "name") String name) {
        // False means no registered listener has this simple class name.
        return EagleEyeContextListenerController.removeListener(name);
    }

    @Service
    public PandoletResponse listListeners() {
        // Each entry is named by the listener's simple class name, which is unique within the
        // list. Its value is the recorded source, which reads "<Built-in: ...>" for listeners
        // registered without a source.
        List<EagleEyeContextListener> l = EagleEyeContextListenerController.getListeners();
        ResponseBuilder b = pandoletService.createResponseBuilder();
        b.status(200).status("success");
        for (EagleEyeContextListener element : l) {
            b.name(element.getClass().getSimpleName()).stringValue(element.getSource());
        }

        return b.build();
    }

    @Override
    public String getName() {
        // Name this service reports to the Pandolet framework.
        return "EagleEyeControl";
    }

}
