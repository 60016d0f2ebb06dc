/*
 * Forwards each Timer tick to the help canvas's onTick.
 */
package app;

import java.util.TimerTask;

/**
 * Drives the help screen's onTick from its Timer.
 */
final class CanvasTickTask extends TimerTask {
    private VuvuzelaCanvas helpScreen;

    public CanvasTickTask(VuvuzelaCanvas helpScreen) {
        this.helpScreen = helpScreen;
    }

    public final void run() {
        // Catching here keeps an exception from onTick from leaving run and reaching the Timer's
        // thread.
        try {
            helpScreen.onTick();
        } catch (Exception e) {
            System.out.println("Exception in help screen tick = " + e);
        }
    }
}
