/*
 * Paints a white full-screen canvas with the MainCanvas logo centred and a black caption near the
 * bottom edge, and puts itself on the display as soon as it is built.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Shown from its constructor while the sound loads: the app logo and "Loading...".
 */
final class LoadingScreen extends Canvas {
    private MainCanvas canvas;

    LoadingScreen(MainCanvas canvas, VMidlet midlet) {
        setFullScreenMode(true);
        // The canvas is stored before the screen is shown, because a paint triggered by showing it
        // reads canvas.appLogo and canvas.font.
        this.canvas = canvas;
        midlet.showScreen(this);
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // When no logo has been loaded, only the caption is drawn.
        if (canvas.appLogo != null)
            g.drawImage(canvas.appLogo, getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0x000000);
        g.setFont(canvas.font);
        g.drawString("Loading...", getWidth() / 2, getHeight() - 10,
                Graphics.HCENTER | Graphics.BOTTOM);
    }
}
