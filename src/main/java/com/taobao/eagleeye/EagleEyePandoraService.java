/*
 * PandoraService lifecycle adapter for EagleEye: init only writes a self-log line, start does
 * nothing, and stop shuts EagleEye down. getName returns a fixed service name.
 */
package com.taobao.eagleeye;

import com.taobao.pandora.api.service.Context;
import com.taobao.pandora.api.service.PandoraService;
import com.taobao.pandora.common.exception.PandoraException;

public class EagleEyePandoraService implements PandoraService {

	@Override
	public void init(Context context) throws PandoraException {
		EagleEye.selfLog("[INFO] EagleEyePandoraService is initialized successfully");
	}

	@Override
	public void start(Context context) throws PandoraException {
		// do nothing
	}

	@Override
	public void stop(Context context) throws PandoraException {
		// Shutting EagleEye down here ties its teardown to the stop of this service.
		EagleEye.shutdown();
	}

	@Override
	public String getName() {
		return "EagleEyePandoraService";
	}

}
