/*
 * Polls a condition, idling the Robolectric main looper and sleeping 10 ms between checks, until
 * the condition holds or the timeout passes.
 */
package com.torvovio.gp.online;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Runs the main looper until a condition holds, while the code under test works on its own threads. */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    public static void until(long timeoutMillis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                // Checked only after the condition has failed, so a condition that is already true
                // never times out.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
