/*
 * Runs on its own thread, adding 1 to the canvas's splashStage after each one-second sleep until
 * it reaches 3, then hides the volume bar, clears showSplash and repaints.
 */
package app;

import javax.microedition.lcdui.Canvas;

import unnamed.Ads;

final class SplashThread implements Runnable {
    private MainCanvas canvas;

    SplashThread(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (canvas.splashStage < 3) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("InterruptedException in spalashThread " + e);
            }

            canvas.splashStage++;

            // With ads, hiding the bar also moves the selection back to the top ad at -1.
            if (canvas.splashStage == 3) {
                if (canvas.volumeVisible) {
                    canvas.volumeVisible = false;

                    if (Ads.isEnabled()) {
                        Ads.setTopHighlight(true);
                        Ads.setBottomHighlight(false);
                        canvas.selectedIndex = -1;
                    }
                }

                if (MainCanvas.showSplash)
                    MainCanvas.showSplash = false;

                ((Canvas) canvas).repaint();
            }
        }
    }
}
