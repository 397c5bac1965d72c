/*
 * Initializes the module once per process. The first init call stores the application as the
 * shared context and starts HostSwitcher; later calls do nothing, and a null app throws.
 */
package me.ele.foundation;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.foundation.domain.HostSwitcher;

public class Foundation {

    private static AtomicBoolean initLock = new AtomicBoolean(false);

    public static void init(final android.app.Application app) {
        Objects.requireNonNull(app);

        if (initLock.compareAndSet(false, true)) {
            Application.setApplicationContext(app);

            HostSwitcher.tryFirstNetwork(app);
        }
    }
}
