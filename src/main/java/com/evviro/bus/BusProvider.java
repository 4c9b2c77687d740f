/*
 * Hands every caller the same Bus, created eagerly when the class loads, so posters and
 * subscribers always meet on one instance.
 */
package com.evviro.bus;

import com.squareup.otto.Bus;

/**
 * One Otto bus for the whole process. Its default ThreadEnforcer.MAIN requires register,
 * unregister and post on the main thread, where Retrofit delivers the replies.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
