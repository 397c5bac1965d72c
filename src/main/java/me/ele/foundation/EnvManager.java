/*
 * Holds a process-wide Env, which is PRODUCTION until setEnv changes it, and tells registered
 * listeners of each change by posting to the main thread's Looper.
 */
package me.ele.foundation;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EnvManager {
    public enum Env {
        TESTING,
        PRODUCTION
    }

    public interface EnvChangeListener {
        void onEnvChanged(final Env env);
    }

    private static Env env = Env.PRODUCTION;
    private static List<EnvChangeListener> envChangeListeners = new ArrayList<>();

    /**
     * Setting the current value again does nothing. Each listener gets its own Runnable on the
     * main thread, which runs later even when setEnv is called from the main thread. It receives
     * this call's value even if env changes again before it runs.
     */
    public static void setEnv(final Env env) {
        if (env == EnvManager.env) {
            return;
        }

        EnvManager.env = env;

        Handler handler = new Handler(Looper.getMainLooper());
        for (final EnvChangeListener listener : envChangeListeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEnvChanged(env);
                }
            });
        }
    }

    public static Env getEnv() {
        return env;
    }

    public static void addEnvChangeListener(EnvChangeListener listener) {
        Objects.requireNonNull(listener, "listener == null");
        envChangeListeners.add(listener);
    }

    /**
     * Removes one occurrence, so a listener added twice must be removed twice. Removing a listener
     * that was never registered throws IllegalArgumentException.
     */
    public static void removeEnvChangeListener(EnvChangeListener listener) {
        Objects.requireNonNull(listener, "listener == null");
        boolean isRemoved = envChangeListeners.remove(listener);

        if (!isRemoved) {
            throw new IllegalArgumentException("listener " + listener + "does not exist");
        }
    }

    public static boolean isProduction() {
        return getEnv() == Env.PRODUCTION;
    }

    public static boolean isNotProduction() {
        return getEnv() != Env.PRODUCTION;
    }

    public static boolean isTesting() {
        return getEnv() == Env.TESTING;
    }
}
