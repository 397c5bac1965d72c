/*
 * Listens to the gyroscope, accelerometer and gravity sensors of the system SensorManager. It
 * keeps per-instance sampling state: timestamps, two Float lists, a three-element buffer, counters
 * and filtered axis values. The constructor is private, so instances come from the static native
 * a(Context); the static instance field starts null. The SensorEventListener callbacks and all
 * processing are native. Java only resolves the sensors and allocates the buffers before calling
 * d.
 */
package me.ele.paganini.core.collect.environment.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

class SensorCollector implements SensorEventListener {

    private final static int minIntervalMs = 500;
    private final static int sampleIntervalMs = 5000;
    private final static float noiseThreshold = 0.00009f;

    private static SensorCollector instance;

    private boolean started = false;

    private Context context = null;

    private SensorManager sensorManager = null;
    private Sensor gyroSensor = null;
    private Sensor accelSensor = null;
    private Sensor gravitySensor = null;

    private long lastSampleTime = 0;
    private long lastUpdateTime = 0;

    private int sampleCount = 0;

    private ArrayList<Float> accelSamples = null;
    private ArrayList<Float> gyroSamples = null;

    private float[] vectorBuffer = null;

    private int peakCount = 0;
    private int shakeCount = 0;
    private int moveCount = 0;

    private boolean stable = false;
    private float filteredX = 0;
    private float filteredY = 0;
    private float filteredZ = 0;
    private long lastFilterTime = 0;

    static {
        System.loadLibrary("library-release_alijtca_plus");
        // Resets the shared singleton reference once the library has loaded.
        instance = null;
    }

    private SensorCollector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type, so any of
        // these three fields may be null.
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // The buffer is fixed at three elements and the sample lists start empty.
        vectorBuffer = new float[3];
        accelSamples = new ArrayList<>();
        gyroSamples = new ArrayList<>();
        // d runs last, after the sensors and buffers are set, so native code sees fully
        // initialized fields.
        d();
    }

    private native JsonObject a(ArrayList<Float> samples);

    static native SensorCollector a(Context context);

    private native void a(SensorEvent event);

    private native void b(SensorEvent event);

    private native void c();

    private native void c(SensorEvent event);

    private native void d();

    private native JsonObject e();

    public native void a();

    public native Map<String, Object> b();

    @Override
    public native void onAccuracyChanged(Sensor sensor, int accuracy);

    @Override
    public native void onSensorChanged(SensorEvent event);
}
