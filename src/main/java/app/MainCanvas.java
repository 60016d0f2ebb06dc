/*
 * Draws and drives a main screen in two modes picked by playing: a menu from createMenu with an
 * optional volume bar and silent-mode notice, and a play screen drawn from AnimationScreen fields,
 * with ad banners over both when Ads.isEnabled() holds. keyPressed moves selectedIndex through the
 * list and two extra ad positions, and fires actions by index tables that must mirror createMenu's
 * lists. showNotify and hideNotify start and stop the looped sound and a one-second Timer.
 * SplashThread, started on first show and by toggleVolume, steps splashStage and then clears
 * showSplash and volumeVisible. createMenu must run before menu painting or navigation, as
 * menuItems starts null.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import unnamed.Ads;

public final class MainCanvas extends Canvas {

    /**
     * Static, so shared by every MainCanvas; true when createMenu built a list holding the
     * free-apps entry.
     */
    private static boolean soundLevelMode;
    /**
     * Static like soundLevelMode; true when the list holds removeAdsLabel.
     */
    private static boolean volumeMode;
    /**
     * Starts true and only SplashThread clears it. While true the menu draws the silent-mode
     * notice and keyPressed ignores select, up and down.
     */
    public static boolean showSplash = true;
    /**
     * Both sizes are static and set by the constructor and sizeChanged; paint lays out from them,
     * not from getWidth, except in the landscape check.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * False shows the menu, true the play screen; playSound sets it true.
     */
    public boolean playing = false;
    public Image appLogo;
    public SoundPlayer soundPlayer;
    Font font;
    /**
     * True once this class has started the looped sound and cleared when it stops it; the menu
     * draws stopIcon while it holds.
     */
    public boolean soundPlaying = false;
    /**
     * Runs from -1 to menuItems.length + 1. 0 to length - 1 are list items; length is the bottom
     * ad, and length + 1 and -1 are the top ad, matching the ad highlight keyPressed sets.
     */
    int selectedIndex = 0;
    private static int tickCount = 0;
    private String removeAdsLabel = "Remove Ads";
    Image buttonBackground;
    private Image menuItemBackground;
    private Image menuBar;
    private Image playIcon;
    private Image stopIcon;
    private String[] menuItems;
    private AnimationScreen backgroundMenu;
    /**
     * Lift of the stop icon above the bottom edge; it stays 0 without ads.
     */
    private int bottomMargin = 0;
    /**
     * Vertical gap between menu rows, added to the 27 px row height both when startY is computed
     * and at each row step.
     */
    private int itemSpacing = 1;
    /**
     * Volume step from 0 to 10, changed by the left and right keys; SoundPlayer.setVolume turns it
     * into a level ten times larger, so the default 5 gives 50.
     */
    private int soundLevel = 5;
    /**
     * While true the volume bar is drawn on top, select only hides it, and keys don't reach the
     * play screen.
     */
    public boolean volumeVisible = false;
    private VuvuzelaCanvas helpScreen;
    private VMidlet midlet;
    private Timer timer;
    /**
     * Guards the one-time ad highlight reset on the first play-screen paint; createMenu and
     * playSound clear it so the reset runs again.
     */
    private boolean navReset = false;
    private boolean splashStarted = false;
    /**
     * Calls to onTick since the last Ads.requestAds().
     */
    private int adTicks = 0;
    /**
     * Counted up once a second by SplashThread, which acts when it reaches 3; toggleVolume sets it
     * to 0 to restart the count.
     */
    public int splashStage = 0;

    public MainCanvas(VMidlet midlet) {
        // Set first so getWidth and getHeight below report the full-screen size.
        setFullScreenMode(true);
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        backgroundMenu = new AnimationScreen(this);
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            appLogo = Image.createImage("/AppName.png");
            menuBar = Image.createImage("/menu bar.png");
            // Scaled to half the screen width and 27 px tall, e.g. 120×27 on a 240 px wide screen;
            // menuItemBackground gets the same size so selected and unselected rows line up.
            menuBar = AnimationScreen.scaleImage(menuBar, screenWidth / 2, 27);
            menuItemBackground = Image.createImage("/menubar1.png");
            menuItemBackground =
                    AnimationScreen.scaleImage(menuItemBackground, screenWidth / 2, 27);

            playIcon = Image.createImage("/play.png");
            stopIcon = Image.createImage("/stop.png");
            buttonBackground = Image.createImage("/button-bg.png");
            // Keeps the width and adds 20 px to the height, e.g. 100×60 becomes 100×80.
            buttonBackground =
                    AnimationScreen.scaleImage(
                            buttonBackground,
                            buttonBackground.getWidth(),
                            buttonBackground.getHeight() + 20);
        } catch (IOException ex) {
            // An IOException stops loading at that image, leaving it and every image after it
            // null.
            ex.printStackTrace();
        }
        // Built once here and reused by every openHelp call.
        helpScreen = new VuvuzelaCanvas(midlet, this, false);
        // Raises the stop icon 25 px above the bottom edge when Ads.isEnabled() holds.
        if (Ads.isEnabled())
            bottomMargin = 25;
        playIcon.getHeight();
        new LoadingScreen(this, this.midlet);
        // Created after the images; its constructor loads and prefetches the sound.
        soundPlayer = new SoundPlayer(this.midlet);
        System.out.println("soundLevel = " + soundLevel);
    }

    /**
     * Only the static sizes change; images scaled in the constructor keep their sizes.
     */
    protected final void sizeChanged(int i, int j) {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public final void showNotify() {
        // splashStarted limits this to the first show; toggleVolume starts later SplashThreads
        // itself.
        if (!splashStarted) {
            startSplash();
            splashStarted = true;
        }
        // After a hide, playing still holds, so the loop restarts unless the player already
        // reports STARTED, and the stored soundLevel is applied again.
        if (playing) {
            if (soundPlayer.player.getState() != Player.STARTED) {
                soundPlayer.playLooped(soundPlayer.player, -1);
                soundPlayer.setVolume(soundLevel);
                soundPlaying = true;
            }
        }
        // hideNotify cancels and nulls the timer, so each show after a hide makes a new one, as a
        // cancelled java.util.Timer can't schedule again. The task first runs after 1000 ms and
        // then every 1000 ms.
        if (timer == null) {
            timer = new Timer();
            DisplayUpdateTask timerTask = new DisplayUpdateTask(this);
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    public final void hideNotify() {
        try {
            // Stops the player only in play mode, where showNotify will restart it.
            if (playing) {
                SoundPlayer.stopPlayer(soundPlayer.player);
                soundPlaying = false;
            }
        } catch (Exception e) {
            System.out.println("Exception in playSound -- hideNotify-- = " + e);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected final void paint(Graphics g) {
        // Landscape layout is not supported on this device model
        if (getWidth() > 250) {
            // Both a width above 250 and Ads.duc() equal to "J205" are required. Other wide screens
            // fall through to the normal layout.
            if (Ads.duc().equals("J205")) {
                // Clears to black and centres four white lines around a gap at the middle, each at
                // width/2 minus half its string width; e.g. a 90 px line on a 320 px screen starts
                // at x = 115.
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(255, 255, 255);
                // This local font shadows the field and has the same face, style and size.
                Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.drawString(
                        "Landscape view ",
                        getWidth() / 2 - font.stringWidth("Landscape view ") / 2,
                        getHeight() / 2 - 40,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(
                        " is not supported.",
                        getWidth() / 2 - font.stringWidth(" is not supported.") / 2,
                        getHeight() / 2 - 20,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(
                        "Please switch back",
                        getWidth() / 2 - font.stringWidth("Please switch back") / 2,
                        getHeight() / 2 + 20,
                        Graphics.TOP | Graphics.LEFT);
                g.drawString(
                        "to Portrait view.",
                        getWidth() / 2 - font.stringWidth("to Portrait view.") / 2,
                        getHeight() / 2 + 40,
                        Graphics.TOP | Graphics.LEFT);
                // Skips the menu, the play screen and the ads entirely.
                return;
            }
        }
        try {
            // The red fill only shows where the branch below doesn't draw over it: the menu covers
            // the whole screen in white, while the play screen leaves the strip left of frameCount
            // red.
            g.setColor(0xff, 0x00, 0x00);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (!playing) {
                // g1, g2, g3 and createMenu are aliases of g and this and hold no extra state.
                Graphics g1 = g;
                MainCanvas createMenu = this;
                g1.setColor(0xFFFFFF);
                g1.fillRect(0, 0, screenWidth, screenHeight);
                if (createMenu.appLogo != null)
                    g1.drawImage(createMenu.appLogo, screenWidth / 2, screenHeight / 2,
                            Graphics.HCENTER | Graphics.VCENTER);
                Graphics g2 = g;
                // Centres the list vertically: half the height minus half the rows' total height.
                // With a 320 px screen, 5 items and 27 + 1 px rows, startY = 160 - 5 * 28 / 2 =
                // 90.
                int startY = getHeight() / 2 - createMenu.menuItems.length *
                        (createMenu.menuItemBackground.getHeight() + createMenu.itemSpacing) / 2;
                g2.setFont(createMenu.font);
                g2.drawImage(createMenu.buttonBackground, screenWidth / 2, screenHeight / 2,
                        Graphics.HCENTER | Graphics.VCENTER);

                // The row at selectedIndex gets menuBar; -1 and the ad positions at or past
                // menuItems.length match no row, so every row shows the plain background.
                for (int i = 0; i < createMenu.menuItems.length; i++) {
                    if (i == createMenu.selectedIndex) {
                        g2.drawImage(createMenu.menuBar, screenWidth / 2, startY,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g2.drawImage(createMenu.menuItemBackground, screenWidth / 2, startY,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                    // The free-apps entry, matched ignoring case, is red and the rest are grey.
                    if (createMenu.menuItems[i].equalsIgnoreCase(Ads.getFreeAppsTitle()))
                        g2.setColor(255, 0, 0);
                    else
                        g2.setColor(75, 75, 75);
                    // Centres the text in a row: row top plus half the menuBar height minus half
                    // the font height, e.g. 90 + 13 - 6 = 97 with a 12 px font.
                    g2.drawString(createMenu.menuItems[i], screenWidth / 2,
                                  startY + createMenu.menuBar.getHeight() / 2 -
                                          createMenu.font.getHeight() / 2,
                                  Graphics.HCENTER | Graphics.TOP);
                    // Drawn at bottom centre, bottomMargin above the edge, while soundPlaying
                    // holds.
                    if (createMenu.stopIcon != null && createMenu.soundPlaying) {
                        g2.drawImage(createMenu.stopIcon, screenWidth / 2, screenHeight -
                                             createMenu.bottomMargin,
                                     Graphics.HCENTER | Graphics.BOTTOM);
                    }
                    // Steps by the plain row height, not menuBar's, so both images must stay the
                    // same height.
                    startY += createMenu.menuItemBackground.getHeight() + createMenu.itemSpacing;
                }

                // Drawn after the list so the bar covers its middle rows.
                drawVolumeBar(g);
                Graphics g3 = g;
                // Drawn last so it sits over the list and the volume bar. The black box is 2 px
                // larger on each side than the white one; with a 12 px font the white box is 3 *
                // 14 + 10 = 52 px tall and begins 5 px above the first line at height/2 - 25.
                if (showSplash) {
                    g3.setFont(createMenu.font);
                    String[] lines = {"Sounds cannot", "be played in ", "Silent Mode"};
                    int sY = screenHeight / 2 - 25;
                    g3.setColor(0x000000);
                    g3.fillRect(18, sY - 7, screenWidth - 36,
                                (createMenu.font.getHeight() + 2) * 3 + 14);
                    g3.setColor(0xFFFFFF);
                    g3.fillRect(20, sY - 5, screenWidth - 40,
                                (createMenu.font.getHeight() + 2) * 3 + 10);
                    g3.setColor(0x000000);
                    for (int i = 0; i < lines.length; i++) {
                        g3.drawString(lines[i], screenWidth / 2, sY, Graphics.HCENTER | Graphics.TOP);
                        sY += createMenu.font.getHeight() + 2;
                    }
                }
            } else {
                // Runs once per entry into play mode: it puts the highlight on the top ad and
                // clears the flag selection, and navReset stops it repeating on each frame.
                if (Ads.isEnabled() && !navReset) {
                    Ads.setTopHighlight(true);
                    Ads.setBottomHighlight(false);
                    backgroundMenu.selectedIndex = -1;
                    navReset = true;
                }
                AnimationScreen paintElements = backgroundMenu;
                Graphics g3 = g;

                g3.setColor(0xFFFFFF);
                // spacing is the y of the first flag, and maxIndex is how far each flag overlaps
                // the previous one. A 40 px flag steps 30 px with ads enabled and 35 px without.
                if (Ads.isEnabled()) {
                    paintElements.spacing = 30;
                    paintElements.maxIndex = 10;
                } else {
                    paintElements.spacing = 15;
                    paintElements.maxIndex = 5;
                }
                g3.fillRect(paintElements.frameCount, 0, screenWidth - paintElements.frameCount,
                            screenHeight);
                g3.drawImage(paintElements.backgroundImage, screenWidth / 2, screenHeight / 2,
                             Graphics.HCENTER | Graphics.VCENTER);
                // The frame and vuvuzela images are skipped while null.
                if (paintElements.animationFrame != null)
                    g3.drawImage(paintElements.animationFrame, screenWidth / 2, screenHeight / 2,
                                 Graphics.HCENTER | Graphics.VCENTER);
                if (paintElements.vuvuzelaImage != null)
                    g3.drawImage(paintElements.vuvuzelaImage, screenWidth, screenHeight / 2,
                                 Graphics.RIGHT | Graphics.VCENTER);
                int currentX = paintElements.frameCount;
                int currentY = paintElements.spacing;
                // The flag at selectedIndex uses its pressed image, so flagPressedImages needs at
                // least as many entries as flagImages; -1, set by the ad reset above, presses
                // none.
                for (int i = 0; i < paintElements.flagImages.length; i++) {
                    if (i == paintElements.selectedIndex) {
                        g3.drawImage(paintElements.flagPressedImages[i], currentX, currentY, 0);
                    } else {
                        g3.drawImage(paintElements.flagImages[i], currentX, currentY, 0);
                    }
                    currentY += paintElements.flagImages[i].getHeight() - paintElements.maxIndex;
                }
                g3.setFont(paintElements.owner.font);
                g3.setColor(0x00);
                // Soft-key labels in the bottom corners, drawn in black with the canvas font.
                g3.drawString("Background", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                g3.drawString("Back", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                // Drawn last among the play elements so the volume bar covers the flags.
                drawVolumeBar(g);
            }
            // The rest of paint runs only while Ads.isEnabled() holds.
            if (!Ads.isEnabled())
                return;
            // Resets the clip to the whole canvas before the ad drawing calls.
            g.setClip(0, 0, getWidth(), getHeight());
            // Positions are recomputed on every paint from the current canvas size, so a size
            // change takes effect on the next frame; the last value is the height less the font
            // height and 4, e.g. 320 - 12 - 4 = 304.
            Ads.setAdPositions(getWidth(), getHeight(), 0, getHeight() - font.getHeight() - 4);
            if (Ads.isEnabled()) {
                // A banner taller than 30 px is scaled to 30 px high at its current width.
                if (Ads.topAdHeight() > 30)
                    Ads.scaleTopAd(Ads.topAdWidth(), 30);
                if (Ads.bottomAdHeight() > 30)
                    Ads.scaleBottomAd(Ads.bottomAdWidth(), 30);
            }
            Ads.drawBottomAd(g);
            Ads.drawTopAd(g);
        } catch (Exception e) {
            // Any exception in the drawing above, such as menuItems still being null before
            // createMenu, ends this frame early with no ads drawn and only a printed message.
            System.out.println("Exception in MainCanvas Paint ----------" + e);
        }
    }

    /**
     * Builds the menu from Ads.isFreeAppsEnabled() and Ads.isBillingEnabled(). soundLevelMode
     * copies the first and volumeMode the second, and keyPressed uses both to pick its index
     * table. The branches with and without ads build the same lists.
     * build the same lists. A list has 5 items with neither flag, 6 with one, and 7 with both.
     */
    public final void createMenu() {
        try {
            if (Ads.isEnabled()) {
                if (!Ads.isFreeAppsEnabled()) {
                    if (Ads.isBillingEnabled()) {
                        soundLevelMode = false;
                        volumeMode = true;
                        menuItems =
                                new String[] {"Play", "Volume", removeAdsLabel, "Help", "About",
                                        "Exit"};
                    } else if (!Ads.isBillingEnabled()) {
                        soundLevelMode = false;
                        volumeMode = false;
                        menuItems =
                                new String[] {"Play", "Sound Level", "Help", "About", "Exit"};
                    }
                } else if (Ads.isFreeAppsEnabled()) {
                    if (Ads.isBillingEnabled()) {
                        soundLevelMode = true;
                        volumeMode = true;
                        // The free-apps label is read from Ads here and again in paint, which
                        // colours the row red when the two match ignoring case.
                        menuItems =
                                new String[] {"Play", "Sound Level", Ads.getFreeAppsTitle(), removeAdsLabel,
                                        "Help", "About", "Exit"};
                    } else if (!Ads.isBillingEnabled()) {
                        soundLevelMode = true;
                        volumeMode = false;
                        menuItems =
                                new String[] {"Play", "Sound Level", Ads.getFreeAppsTitle(), "Help", "About",
                                        "Exit"};
                    }
                }
            } else if (!Ads.isEnabled()) {
                if (!Ads.isFreeAppsEnabled()) {
                    if (Ads.isBillingEnabled()) {
                        soundLevelMode = false;
                        volumeMode = true;
                        menuItems =
                                new String[] {"Play", "Volume", removeAdsLabel, "Help", "About",
                                        "Exit"};
                    } else if (!Ads.isBillingEnabled()) {
                        soundLevelMode = false;
                        volumeMode = false;
                        menuItems =
                                new String[] {"Play", "Sound Level", "Help", "About", "Exit"};
                    }
                } else if (Ads.isFreeAppsEnabled()) {
                    if (Ads.isBillingEnabled()) {
                        soundLevelMode = true;
                        volumeMode = true;
                        menuItems =
                                new String[] {"Play", "Sound Level", Ads.getFreeAppsTitle(), removeAdsLabel,
                                        "Help", "About", "Exit"};
                    } else if (!Ads.isBillingEnabled()) {
                        soundLevelMode = true;
                        volumeMode = false;
                        menuItems =
                                new String[] {"Play", "Sound Level", Ads.getFreeAppsTitle(), "Help", "About",
                                        "Exit"};
                    }
                }
            }
        } catch (Exception e) {
            // On failure menuItems keeps its previous array, or stays null on the first call,
            // while the two mode flags may already hold new values.
            e.printStackTrace();
            System.out.println("..............Error in CreateMenu....................");
        }
        // With ads, the selection moves off the list to -1. Clearing navReset makes the next
        // play-mode paint reset again.
        if (Ads.isEnabled()) {
            Ads.setTopHighlight(true);
            Ads.setBottomHighlight(false);
            selectedIndex = -1;
            navReset = false;
        }
    }

    /**
     * Draws a black 124×26 frame and a white 122×24 box centred on the screen, then ten 10×20
     * cells 12 px apart starting 58 px left of centre; the first soundLevel cells are red and the
     * rest grey, so at level 5 cells 0 to 4 are red. Nothing is drawn while volumeVisible is
     * false.
     */
    private void drawVolumeBar(Graphics g) {
        if (volumeVisible) {
            g.setColor(0x000000);
            g.fillRect(screenWidth / 2 - 61, screenHeight / 2 - 13, 124, 26);

            g.setColor(0xFFFFFF);
            g.fillRect(screenWidth / 2 - 60, screenHeight / 2 - 12, 122, 24);

            int barX = screenWidth / 2 - 58;
            for (int i = 0; i < 10; i++) {
                if (i < soundLevel) {
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(128, 128, 128);
                }

                g.fillRect(barX, screenHeight / 2 - 10, 10, 20);
                barX += 12;
            }
            // Leaves the colour red for whatever paint draws next.
            g.setColor(0xff, 0x00, 0x00);
        }
    }

    /**
     * Handles each menu key by its constant and by the negative key code listed beside it, then
     * passes keys to the play screen and repaints. Up and down change only selectedIndex and the
     * two Ads highlights, select runs an action, and left and right change soundLevel.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_NUM5:
            case -5:
                // While the bar shows, select only hides it and runs no action.
                if (volumeVisible) {
                    volumeVisible = false;
                    break;
                }
                // A menu action needs neither ad highlighted, menu mode, and the silent-mode
                // notice gone.
                if (!Ads.isTopHighlight()) {
                    if (!Ads.isBottomHighlight()) {
                        if (!playing) {
                            // Only 0 to menuItems.length - 1 match a branch below, so a selection
                            // on an ad position runs nothing.
                            int selected = selectedIndex;
                            MainCanvas canvas = this;
                            if (!showSplash) {
                                // Each index below must match the position of the same entry in
                                // the array createMenu built for the same soundLevelMode and
                                // volumeMode. Reordering one list without the other sends a press
                                // to the wrong action. One table serves whether Ads.isEnabled()
                                // holds.
                                if (Ads.isEnabled()) {
                                    if (!soundLevelMode) {
                                        // This is the 6-item list with removeAdsLabel at index 2,
                                        // which calls VMidlet.removeAds. The last three labels map
                                        // to indices 3 to 5.
                                        if (volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                VMidlet.removeAds();
                                            } else if (selected == 3) {
                                                canvas.openHelp();
                                            } else if (selected == 4) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 5) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        } else if (!volumeMode) {
                                            // The 5-item list: Sound Level at index 1 opens the
                                            // same volume bar as Volume, and Help, About and Exit
                                            // sit at indices 2 to 4.
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                canvas.openHelp();
                                            } else if (selected == 3) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 4) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        }
                                    } else if (soundLevelMode) {
                                        // The 7-item list. Index 2 is the free-apps entry and
                                        // calls Ads.showFreeApps(); removeAdsLabel is at index 3.
                                        if (volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                Ads.showFreeApps();
                                            } else if (selected == 3) {
                                                VMidlet.removeAds();
                                            } else if (selected == 4) {
                                                canvas.openHelp();
                                            } else if (selected == 5) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 6) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        } else if (!volumeMode) {
                                            // This is the 6-item list with the free-apps entry at
                                            // index 2.
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                Ads.showFreeApps();
                                            } else if (selected == 3) {
                                                canvas.openHelp();
                                            } else if (selected == 4) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 5) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        }
                                    }
                                } else if (!Ads.isEnabled()) {
                                    // These tables repeat the ads branch one for one, so an edit
                                    // to one set must be copied to the other.
                                    if (!soundLevelMode) {
                                        if (volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                VMidlet.removeAds();
                                            } else if (selected == 3) {
                                                canvas.openHelp();
                                            } else if (selected == 4) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 5) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        } else if (!volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                canvas.openHelp();
                                            } else if (selected == 3) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 4) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        }
                                    } else if (soundLevelMode) {
                                        if (volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                Ads.showFreeApps();
                                            } else if (selected == 3) {
                                                VMidlet.removeAds();
                                            } else if (selected == 4) {
                                                canvas.openHelp();
                                            } else if (selected == 5) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 6) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        } else if (!volumeMode) {
                                            if (selected == 0) {
                                                canvas.playSound();
                                            } else if (selected == 1) {
                                                canvas.toggleVolume();
                                            } else if (selected == 2) {
                                                Ads.showFreeApps();
                                            } else if (selected == 3) {
                                                canvas.openHelp();
                                            } else if (selected == 4) {
                                                canvas.midlet.showAbout();
                                            } else if (selected == 5) {
                                                canvas.midlet.showExitScreen();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case KEY_NUM4:
            case -3:
                // Index 1 holds Volume or Sound Level in every list createMenu builds, so volume
                // changes only while that row is selected and the bar shows. The level stops at 0;
                // e.g. 5 becomes 4 and the player gets 40.
                if (selectedIndex == 1 && volumeVisible) {
                    if (soundLevel > 0) {
                        soundLevel--;
                        soundPlayer.setVolume(soundLevel);
                    }
                }
                break;
            case KEY_NUM6:
            case -4:
                // Stops at 10, which the player receives as 100.
                if (selectedIndex == 1 && volumeVisible) {
                    if (soundLevel < 10) {
                        soundLevel++;
                        soundPlayer.setVolume(soundLevel);
                    }
                }
                break;
            case KEY_NUM8:
            case -2:
                // Navigation is ignored in play mode, while the volume bar shows, and while the
                // silent-mode notice is up.
                if (!playing && !volumeVisible && !showSplash) {
                    MainCanvas canvas = this;
                    // Below the last list item there are two extra positions, menuItems.length and
                    // menuItems.length + 1, reachable only with ads enabled. Without ads,
                    // down wraps to 0.
                    if (selectedIndex == canvas.menuItems.length - 1) {
                        if (Ads.isEnabled()) {
                            // With the bottom ad ready, only menuItems.length is tried, and its
                            // highlight blocks it. Otherwise, with the top ad ready, only
                            // menuItems.length + 1 is tried, and its highlight blocks it. A blocked
                            // move leaves the selection on the last
                            // item; with neither ad ready, down wraps to 0.
                            if (Ads.isBottomAdReady()) {
                                if (!Ads.isBottomHighlight()) {
                                    // A move onto menuItems.length highlights the bottom ad and
                                    // clears the top one. A move onto menuItems.length + 1 does the
                                    // reverse.
                                    Ads.setBottomHighlight(true);
                                    Ads.setTopHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length;
                                }
                            } else if (Ads.isTopAdReady()) {
                                if (!Ads.isTopHighlight()) {
                                    Ads.setTopHighlight(true);
                                    Ads.setBottomHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length + 1;
                                }
                            } else {
                                canvas.selectedIndex = 0;
                            }
                        } else {
                            canvas.selectedIndex = 0;
                        }
                    } else if (canvas.selectedIndex == canvas.menuItems.length) {
                        // From the bottom-ad position, down goes to the top ad when it is ready
                        // and not highlighted, and otherwise wraps to 0 with both highlights
                        // cleared. With 5 items and both ads ready: 4, then 5 (bottom), then 6
                        // (top), then 0. Without ads this branch changes nothing.
                        if (Ads.isEnabled()) {
                            if (Ads.isTopAdReady()) {
                                if (!Ads.isTopHighlight()) {
                                    Ads.setTopHighlight(true);
                                    Ads.setBottomHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length + 1;
                                }
                            } else if (!Ads.isTopAdReady()) {
                                Ads.setTopHighlight(false);
                                Ads.setBottomHighlight(false);
                                canvas.selectedIndex = 0;
                            }
                        }
                    } else if (canvas.selectedIndex == canvas.menuItems.length + 1) {
                        // From the top ad, down wraps to the first item.
                        Ads.setTopHighlight(false);
                        Ads.setBottomHighlight(false);
                        canvas.selectedIndex = 0;
                    } else {
                        // A move onto a list item always clears both ad highlights. A
                        // selection of -1 becomes 0 here.
                        Ads.setTopHighlight(false);
                        Ads.setBottomHighlight(false);
                        canvas.selectedIndex++;
                    }
                }
                break;
            case KEY_NUM2:
            case -1:
                if (!playing && !volumeVisible && !showSplash) {
                    MainCanvas canvas = this;
                    // From item 0, up tries menuItems.length + 1 first when the top ad is ready,
                    // and its highlight blocks it. Otherwise it tries menuItems.length when the
                    // bottom ad is ready and not highlighted. Without ads, or with neither ad
                    // ready, up wraps to the
                    // last item. -1, where createMenu leaves the selection on the top ad, moves up
                    // as menuItems.length + 1 does.
                    if (selectedIndex == 0) {
                        if (Ads.isEnabled()) {
                            if (Ads.isTopAdReady()) {
                                if (!Ads.isTopHighlight()) {
                                    Ads.setTopHighlight(true);
                                    Ads.setBottomHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length + 1;
                                }
                            } else if (Ads.isBottomAdReady()) {
                                if (!Ads.isBottomHighlight()) {
                                    Ads.setBottomHighlight(true);
                                    Ads.setTopHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length;
                                }
                            } else {
                                canvas.selectedIndex = canvas.menuItems.length - 1;
                            }
                        } else {
                            canvas.selectedIndex = canvas.menuItems.length - 1;
                        }
                    } else if (canvas.selectedIndex == canvas.menuItems.length + 1
                            || canvas.selectedIndex == -1) {
                        // From the top ad, up goes to the bottom ad when it is ready and not
                        // highlighted, and otherwise to the last item. With 5 items and both ads
                        // ready: 0, then 6, then 5, then 4.
                        if (Ads.isEnabled()) {
                            if (Ads.isBottomAdReady()) {
                                if (!Ads.isBottomHighlight()) {
                                    Ads.setBottomHighlight(true);
                                    Ads.setTopHighlight(false);
                                    canvas.selectedIndex = canvas.menuItems.length;
                                }
                            } else if (!Ads.isBottomAdReady()) {
                                Ads.setTopHighlight(false);
                                Ads.setBottomHighlight(false);
                                canvas.selectedIndex = canvas.menuItems.length - 1;
                            }
                        }
                    } else if (canvas.selectedIndex == canvas.menuItems.length) {
                        // From the bottom ad, up returns to the last item.
                        Ads.setTopHighlight(false);
                        Ads.setBottomHighlight(false);
                        canvas.selectedIndex = canvas.menuItems.length - 1;
                    } else {
                        Ads.setTopHighlight(false);
                        Ads.setBottomHighlight(false);
                        canvas.selectedIndex--;
                    }
                }
                break;
        }
        // Keys reach the play screen only while playing and with the volume bar hidden; the menu
        // cases above still ran first, but their !playing checks stop select, up and down.
        if (!volumeVisible && playing)
            backgroundMenu.handleKey(keyCode);
        // Repaints after every key, whether it was handled or not.
        repaint();
    }

    /**
     * adTicks counts calls. Reaching Ads.refreshSeconds() calls Ads.requestAds() and restarts the
     * count, and >= also fires
     * when Ads.refreshSeconds() is lowered below the current count.
     */
    public final void onTick() {
        adTicks++;
        // With Ads.refreshSeconds() at 30, the 30th call requests ads and resets the count, so the
        // next request comes on the 60th.
        if (adTicks >= Ads.refreshSeconds()) {
            Ads.requestAds();
            adTicks = 0;
        }
        repaint();
        // serviceRepaints blocks until the pending paint has run, so each tick's frame is drawn
        // before onTick returns.
        serviceRepaints();
    }

    private void startSplash() {
        // Each call starts a new thread running SplashThread on this canvas; a failure to start is
        // only printed.
        try {
            new Thread(new SplashThread(this)).start();
        } catch (Exception e) {
            System.out.println("Exception: Exception Found = " + e);
        }
    }

    /**
     * Toggles the looped sound: it starts the sound at soundLevel when the player isn't STARTED,
     * and stops it when it is and soundPlaying holds. Either way play mode begins, and any sound
     * exception is caught inside so it can't prevent that.
     */
    private void playSound() {
        try {
            MainCanvas canvas = this;
            try {
                System.out.println("----------------------------HERE------------------------------");
                if (canvas.soundPlayer.player.getState() != Player.STARTED) {
                    canvas.soundPlayer.playLooped(canvas.soundPlayer.player, -1);
                    canvas.soundPlayer.setVolume(canvas.soundLevel);
                    canvas.soundPlaying = true;
                } else if (canvas.soundPlaying) {
                    SoundPlayer.stopPlayer(canvas.soundPlayer.player);
                    canvas.soundPlaying = false;
                }
            } catch (Exception e) {
                System.out.println("Exception in sound play = " + e);
            }
            // Clearing navReset makes the next paint reset the ad highlights and the flag
            // selection for the play screen.
            playing = true;
            navReset = false;
        } catch (Exception e) {
            System.out.println("Exception in playSound  = " + e);
        }
    }

    /**
     * Opening the bar sets splashStage to 0 and starts a SplashThread, which hides the bar once
     * the stage reaches 3, about three seconds later. Closing sets the stage to 2, so a running
     * thread finishes after its next step.
     */
    private void toggleVolume() {
        if (volumeVisible) {
            splashStage = 2;
            volumeVisible = false;
        } else if (!volumeVisible) {
            volumeVisible = true;
            splashStage = 0;
            startSplash();
        }
    }

    private void openHelp() {
        midlet.showScreen(helpScreen);
    }
}
