/*
 * Works out the camera preview size and the rotations between the display and the camera, then
 * writes torch, focus, optional effects and the preview size into the camera parameters. Those
 * settings follow the app's default shared preferences. initFromCameraParameters must run first,
 * because it fills the fields that setDesiredCameraParameters and the getters read. The Point
 * objects are shared by reference, so when the camera accepts a different preview size, the
 * in-place correction also shows through getBestPreviewSize. It shows through
 * getPreviewSizeOnScreen too when the screen and the preview have the same orientation.
 * CameraConfigurationUtilsFace chooses the sizes and applies each individual parameter.
 */
package com.alleza.cameradecode.softwaredecodeface.cameraface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.jalsatra.onpos.scannermanager.scannerdecode.ScannerDecodeDebug;
import com.alleza.cameradecode.softwaredecodeface.cameraface.openface.OpenCameraFace;

final class CameraConfigurationManagerFace {

	private static final String TAG = "CameraConfigurationManagerFace";
	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;
	private Point bestPreviewSize;
	private Point previewSizeOnScreen;

	/**
	 * Degrees in 0..359 that are passed to setDisplayOrientation.
	 */
	private int cwRotationFromDisplayToCamera;
	/**
	 * Equal to cwRotationFromDisplayToCamera for back cameras, and mirrored for front cameras.
	 */
	private int cwNeededRotation;

	CameraConfigurationManagerFace(Context context) {
		this.context = context;
	}

	/**
	 * Reads, one time, values from the camera that are needed by the app.
	 */
	void initFromCameraParameters(OpenCameraFace camera) {
		Camera.Parameters parameters = camera.getCamera().getParameters();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();

		// Get rotation from display to natural orientation
		int rotation = display.getRotation();
		int displayDegrees;
		// Maps the Surface rotation constants to degrees.
		switch (rotation) {
		case Surface.ROTATION_0: {
			displayDegrees = 0;
			break;
		}
		case Surface.ROTATION_90: {
			displayDegrees = 90;
			break;
		}
		case Surface.ROTATION_180: {
			displayDegrees = 180;
			break;
		}
		case Surface.ROTATION_270: {
			displayDegrees = 270;
			break;
		}
		default:

			// Any other multiple of 90 is normalized, so -90 becomes (270)%360 = 270, while a
			// value that is not a multiple of 90 throws.
			int tmp = rotation;

			if (tmp % 90 == 0) {
				tmp += 360;

				displayDegrees = tmp % 360;
			} else {
				throw new IllegalArgumentException("Bad rotation: " + tmp);
			}
		}
		ScannerDecodeDebug.LOGD(TAG, "Display at: " + displayDegrees);

		// Get rotation from camera to natural orientation
		int cameraDegrees = camera.getOrientation();
		ScannerDecodeDebug.LOGD(TAG, "Camera at: " + cameraDegrees);

		// A front camera's orientation is mirrored, so 270 becomes 90 and 0 stays 0 because of the
		// modulo.
		if (camera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			cameraDegrees = (360 - cameraDegrees) % 360;
			ScannerDecodeDebug.LOGD(TAG, "Front camera overriden to: "
					+ cameraDegrees);
		}
		// Adding 360 keeps the subtraction below non-negative before the modulo; for example,
		// camera 90 and display 270 give (450-270)%360 = 180.
		cameraDegrees = cameraDegrees + 360;

		// Subtract the display rotation from the camera rotation
		cwRotationFromDisplayToCamera = (cameraDegrees - displayDegrees) % 360;
		ScannerDecodeDebug.LOGD(TAG, "Final display orientation: "
				+ cwRotationFromDisplayToCamera);

		// Front cameras need the rotation reversed
		if (camera.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			ScannerDecodeDebug
					.LOGD(TAG, "Compensating rotation for front camera");
			// Mirrors the result for front cameras, so 90 becomes 270 and 0 stays 0.
			cwNeededRotation = (360 - cwRotationFromDisplayToCamera) % 360;
		} else {
			cwNeededRotation = cwRotationFromDisplayToCamera;
		}
		ScannerDecodeDebug.LOGD(TAG, "Clockwise rotation from display to camera: "
				+ cwNeededRotation);

		Point theScreenResolution = new Point();
		display.getSize(theScreenResolution);
		screenResolution = theScreenResolution;
		ScannerDecodeDebug.LOGD(TAG, "Screen resolution in current orientation: "
				+ screenResolution);
		// Both sizes are requested for a 4:3 ratio (1.333).
		cameraResolution = CameraConfigurationUtilsFace
				.findBestPreviewSizeValueByRatio(parameters, 1.333f);

		ScannerDecodeDebug.LOGD(TAG, "Camera resolution: " + cameraResolution);
		bestPreviewSize = CameraConfigurationUtilsFace
				.findBestPreviewSizeValueByRatio(parameters, 1.333f);
		ScannerDecodeDebug.LOGD(TAG, "Best available preview size: "
				+ bestPreviewSize);

		boolean isScreenPortrait = screenResolution.x < screenResolution.y;
		boolean isPreviewSizePortrait = bestPreviewSize.x < bestPreviewSize.y;

		// For example, a 720x1280 portrait screen with a 640x480 landscape preview stores 480x640;
		// when the orientations match, the same Point object is reused.
		if (isScreenPortrait == isPreviewSizePortrait) {
			previewSizeOnScreen = bestPreviewSize;
		} else {
			previewSizeOnScreen = new Point(bestPreviewSize.y,
					bestPreviewSize.x);
		}
		ScannerDecodeDebug.LOGD(TAG, "Preview size on screen: "
				+ previewSizeOnScreen);
	}

	/**
	 * Needs bestPreviewSize and cwRotationFromDisplayToCamera from initFromCameraParameters.
	 * safeMode skips invert, scene mode and metering, and it is passed on to the torch and focus
	 * setup.
	 */
	void setDesiredCameraParameters(OpenCameraFace camera, boolean safeMode) {

		Camera theCamera = camera.getCamera();
		Camera.Parameters parameters = theCamera.getParameters();

		// Returns before touching the camera at all, so the preview size and display orientation
		// stay unset.
		if (parameters == null) {
			Log.w(TAG,
					"Device error: no camera parameters are available. Proceeding without configuration.");
			return;
		}

		ScannerDecodeDebug.LOGD(TAG, "Initial camera parameters: " + parameters.flatten());

		if (safeMode) {
			Log.w(TAG,
					"In camera config safe mode -- most settings will not be honored");
		}

		// The "disable" preferences default to true, so scene mode, metering and exposure stay off
		// unless they are stored as false; auto focus defaults to on.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		initializeTorch(parameters, prefs, safeMode);

		CameraConfigurationUtilsFace.setFocus(parameters,
				prefs.getBoolean("preferences_auto_focus", true),
				prefs.getBoolean("preferences_disable_continuous_focus", true),
				safeMode);

		if (!safeMode) {
			if (prefs.getBoolean("preferences_invert_scan", false)) {
				CameraConfigurationUtilsFace.setInvertColor(parameters);
			}

			if (!prefs.getBoolean("preferences_disable_barcode_scene_mode", true)) {
				CameraConfigurationUtilsFace.setBarcodeSceneMode(parameters);
			}

			if (!prefs.getBoolean("preferences_disable_metering", true)) {
				CameraConfigurationUtilsFace.setVideoStabilization(parameters);
				CameraConfigurationUtilsFace.setFocusArea(parameters);
				CameraConfigurationUtilsFace.setMetering(parameters);
			}

		}

		// All settings are collected on one parameters object and committed to the camera with a
		// single setParameters call.
		parameters.setPreviewSize(bestPreviewSize.x, bestPreviewSize.y);

		theCamera.setParameters(parameters);

		// Uses the display-to-camera rotation, not the mirrored cwNeededRotation.
		theCamera.setDisplayOrientation(cwRotationFromDisplayToCamera);

		// Reads the size back because the camera may have applied a different one; bestPreviewSize
		// is then changed in place, which also updates previewSizeOnScreen when the two share an
		// object.
		Camera.Parameters afterParameters = theCamera.getParameters();
		Camera.Size afterSize = afterParameters.getPreviewSize();
		if ((afterSize != null)
				&& ((bestPreviewSize.x != afterSize.width) || (bestPreviewSize.y != afterSize.height))) {
			Log.w(TAG,
					"Camera said it supported preview size "
							+ bestPreviewSize.x + 'x' + bestPreviewSize.y
							+ ", but after setting it, preview size is "
							+ afterSize.width + 'x'
							+ afterSize.height);
			bestPreviewSize.x = afterSize.width;
			bestPreviewSize.y = afterSize.height;
		}

	}

	Point getBestPreviewSize() {
		return bestPreviewSize;
	}

	Point getPreviewSizeOnScreen() {
		return previewSizeOnScreen;
	}

	Point getCameraResolution() {
		return cameraResolution;
	}

	Point getScreenResolution() {
		return screenResolution;
	}

	int getCWNeededRotation() {
		return cwNeededRotation;
	}

	/**
	 * Returns false for a null camera or null parameters, and true only for flash mode ON or
	 * TORCH.
	 */
	boolean getTorchState(Camera camera) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters != null) {
				String flashMode = parameters.getFlashMode();
				return flashMode != null
						&& (Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH
								.equals(flashMode));
			}
		}
		return false;
	}

	/**
	 * Reads the camera's current parameters, changes the torch, and writes them all back; passing
	 * false for safeMode lets the exposure preference apply.
	 */
	void setTorch(Camera camera, boolean newSetting) {
		Camera.Parameters parameters = camera.getParameters();
		doSetTorch(parameters, newSetting, false);
		camera.setParameters(parameters);
	}

	private void initializeTorch(Camera.Parameters parameters,
			SharedPreferences prefs, boolean safeMode) {
		// The torch starts on only for the ON front-light mode, and any other stored mode leaves
		// it off.
		boolean currentSetting = FrontLightModeFace.readPref(prefs) == FrontLightModeFace.ON;
		doSetTorch(parameters, currentSetting, safeMode);
	}

	private void doSetTorch(Camera.Parameters parameters, boolean newSetting,
			boolean safeMode) {
		CameraConfigurationUtilsFace.setTorch(parameters, newSetting);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Exposure is adjusted only outside safe mode and only when the exposure preference is
		// stored as false.
		if (!safeMode && !prefs.getBoolean("preferences_disable_exposure", true)) {
			CameraConfigurationUtilsFace.setBestExposure(parameters,newSetting);
		}
	}

}
