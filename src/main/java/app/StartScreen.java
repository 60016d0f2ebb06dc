package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Start screen: the app logo on white. A key or a touch builds the menu and shows it.
 */
final class StartScreen extends Canvas {
    private VMidlet midlet;

    StartScreen(VMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
    }

    protected final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (midlet.mainScreen.appLogo != null)
            g.drawImage(midlet.mainScreen.appLogo, getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
    }

    protected final void keyPressed(int keyCode) {
        showMenu();
    }

    protected final void pointerPressed(int x, int y) {
        showMenu();
    }

    private void showMenu() {
        midlet.mainScreen.createMenu();
        midlet.showScreen(midlet.mainScreen);
    }
}
