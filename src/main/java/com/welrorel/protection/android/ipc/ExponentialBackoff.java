package com.welrorel.protection.android.ipc;

import java.util.function.Supplier;

/**
 * Delay doubles per retry, capped at maxDelay. With 1000 and 30000: retries 1, 2, 5, 6 give 1000,
 * 2000, 16000 and 30000 ms (32000 capped).
 */
public
class ExponentialBackoff {

    private final Supplier<Long> time;
    private int retries;
    private final int delayMs;
    private final int maxDelay;

    private long lastAttempt = 0;

    public ExponentialBackoff(Supplier<Long> time, int delayMs, int maxDelay) {
        this.time = time;
        this.delayMs = delayMs;
        this.maxDelay = maxDelay;
    }

    public void next() {
        this.retries += 1;
    }

    public long nextDelay() {
        if (retries == 0) {
            return 0;
        }

        // Capped before the cast, so many retries cannot overflow into a negative delay.
        return (long) Math.min(maxDelay, delayMs * Math.pow(2, retries - 1));
    }

    public void reset() {
        retries = 0;
    }

    public long timeUntilNextAttempt() {
        long nextDelay = this.nextDelay();
        long since = this.time.get() - this.lastAttempt;
        if (since > nextDelay) {
            return 0;
        } else {
            return nextDelay - since;
        }
    }

    /**
     * The delay is measured before retries is bumped, so the first call never sleeps. The attempt
     * time is stamped before sleeping. An interrupt cuts the sleep short and stays set.
     */
    public void waitNext() {
        long delay;
        synchronized (this) {
            delay = timeUntilNextAttempt();
            this.retries += 1;
            this.lastAttempt = this.time.get();
        }

        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
