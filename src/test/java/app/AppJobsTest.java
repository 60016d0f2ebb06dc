/*
 * Drives the app end to end through Phone. Each test starts a fresh MIDlet, usually waits for the
 * portal stub's first answer and for the menu's notice to clear, then sends keys or touches. It
 * checks reflected fields and pixels of the rendered screen. The portal process is shared by the
 * whole class, and each test's MIDlet is destroyed afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The app's own jobs: start, menu, play, volume, help and the landscape notice. */
public class AppJobsTest {
    /**
     * A class rule, so one stub process serves every test in this class and is stopped after the
     * last one.
     */
    @ClassRule
    public static Phone.Portal portal = new Phone.Portal();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Phone phone;

    @BeforeClass
    public static void withoutFreeApps() throws Exception {
        // Free apps are turned off in the stub's settings before any MIDlet starts.
        portal.set("freeApps", "0");
        portal.online();
    }

    @After
    public void stopPhone() {
        phone.stop();
    }

    /** Starts the MIDlet, lets the portal answer, opens the menu and waits out the notice. */
    private Displayable openMenu(int width, int height) throws Exception {
        // Waiting for the portal answer before opening the menu means the tests see the state that
        // answer produces.
        phone = Phone.startSized(width, height);
        phone.waitForPortalAnswer();
        return phone.openMenu();
    }

    private int selected(Object canvas) {
        return (Integer) phone.field(canvas, "selectedIndex");
    }

    private boolean flag(Object target, String name) {
        return (Boolean) phone.field(target, name);
    }

    @Test
    public void startShowsLoadingThenStartScreenAndAKeyOpensTheMenuUnderTheNotice()
            throws Exception {
        phone = Phone.start();
        // painted lists the class of the current screen at each repaint, in order. A StartScreen
        // paint after the first LoadingScreen paint shows that the loading screen came first.
        int loading = phone.painted.indexOf("app.LoadingScreen");
        assertTrue(loading >= 0);
        assertTrue(phone.painted.lastIndexOf("app.StartScreen") > loading);
        assertEquals("StartScreen", phone.currentName());

        phone.key(Phone.SELECT);
        long shown = System.currentTimeMillis();
        assertEquals("MainCanvas", phone.currentName());
        assertTrue((Boolean) phone.staticField("app.MainCanvas", "showSplash"));
        // The pixel at (19, 129) is black while showSplash is set and white once the notice has
        // cleared.
        assertEquals(0x000000, Phone.rgb(phone.screen(), 19, 160 - 25 - 6));

        phone.waitForMenu();
        long covered = System.currentTimeMillis() - shown;
        // The notice must stay up for more than 2.5 s and less than 4.5 s after the key, a window
        // around its three seconds.
        assertTrue("covered for " + covered + " ms", covered > 2500 && covered < 4500);
        assertEquals(0xFFFFFF, Phone.rgb(phone.screen(), 19, 160 - 25 - 6));
    }

    @Test
    public void downAndUpWrapAndReachBothAdRows() throws Exception {
        Displayable menu = openMenu(240, 320);
        assertEquals(Arrays.asList("Play", "Sound Level", "Help", "About", "Exit"),
                Arrays.asList((String[]) phone.field(menu, "menuItems")));
        // The menu starts with nothing selected, at -1. UP from there lands on 5 and DOWN from 5
        // on 6, so indices run past the five items to 6.
        assertEquals(-1, selected(menu));
        phone.key(Phone.UP);
        assertEquals(5, selected(menu));
        phone.key(Phone.DOWN);
        assertEquals(6, selected(menu));

        // Starting from 6, DOWN walks 0 through 6 and then wraps back to 0.
        int[] down = {0, 1, 2, 3, 4, 5, 6, 0};
        for (int expected : down) {
            phone.key(Phone.DOWN);
            assertEquals(expected, selected(menu));
        }
        // The expression works out to y = 160 - 70 + 1 = 91. With item 0 selected, that pixel at x
        // 120 has the highlight colour.
        assertEquals(0xF2B705, Phone.rgb(phone.screen(), 120, 160 - 5 * 28 / 2 + 1));
        int[] up = {6, 5, 4, 3};
        for (int expected : up) {
            phone.key(Phone.UP);
            assertEquals(expected, selected(menu));
        }
        assertFalse((Boolean) phone.callStatic("unnamed.Ads", "isTopHighlight"));
        // From index 3, two DOWN presses reach index 5, and that row lights the bottom ad.
        phone.key(Phone.DOWN, Phone.DOWN);
        assertTrue((Boolean) phone.callStatic("unnamed.Ads", "isBottomHighlight"));
    }

    @Test
    public void playLoopsTheSoundOverTheFlagsAndStopsItOnBackOrHide() throws Exception {
        Displayable menu = openMenu(240, 320);
        Object player = phone.field(phone.field(menu, "soundPlayer"), "player");
        assertNotNull(player);
        // strType is read from the player object, so this checks the loaded sound is MPEG audio.
        assertEquals("audio/mpeg", phone.field(player, "strType"));

        // DOWN moves from -1 to 0, which is Play, and SELECT starts it.
        phone.key(Phone.DOWN, Phone.SELECT);
        assertTrue(flag(menu, "playing"));
        assertTrue(flag(menu, "soundPlaying"));
        BufferedImage screen = phone.screen();
        assertEquals(0xE74C3C, Phone.rgb(screen, 10, 40));
        assertEquals(0x202020, Phone.rgb(screen, 120, 160));
        assertEquals(0xFFD200, Phone.rgb(screen, 235, 160));

        Object flags = phone.field(menu, "backgroundMenu");
        // The flag screen follows the same pattern: UP from the start gives 9, then DOWN gives 10,
        // and two more DOWN presses wrap through 0 to 1.
        phone.key(Phone.UP);
        assertEquals(9, selected(flags));
        phone.key(Phone.DOWN);
        assertEquals(10, selected(flags));
        phone.key(Phone.DOWN, Phone.DOWN);
        assertEquals(1, selected(flags));
        assertEquals(0xFFFFFF, Phone.rgb(phone.screen(), 10, 30 + 30 + 15));
        phone.key(Phone.UP);
        assertEquals(0, selected(flags));

        // LEFT_SOFT steps the background through eight colours, and the eighth press comes back to
        // 0x202020, the colour seen when play started.
        int[] frames = {0x404040, 0x606060, 0x808080, 0xA0A0A0, 0xC0C0C0, 0x8080FF, 0xFF8080,
                0x202020};
        for (int frame : frames) {
            phone.key(Phone.LEFT_SOFT);
            assertEquals(frame, Phone.rgb(phone.screen(), 120, 160));
        }

        Display display = Display.getDisplay(phone.midlet());
        // Showing another screen over the app, as a call would, must pause the sound; putting the
        // menu back must resume it.
        display.setCurrent(new Form("Incoming call"));
        phone.settle();
        assertFalse(flag(menu, "soundPlaying"));
        display.setCurrent(menu);
        phone.settle();
        assertTrue(flag(menu, "soundPlaying"));

        // RIGHT_SOFT leaves play, clearing both flags and repainting the white menu.
        phone.key(Phone.RIGHT_SOFT);
        assertFalse(flag(menu, "playing"));
        assertFalse(flag(menu, "soundPlaying"));
        assertEquals(0xFFFFFF, Phone.rgb(phone.screen(), 120, 20));
    }

    @Test
    public void volumeOverlayKeepsTheLevelWithinZeroToTenAndClosesByItselfOrBySelect()
            throws Exception {
        Displayable menu = openMenu(240, 320);
        // Two DOWN presses from -1 reach index 1, Sound Level.
        phone.key(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        long opened = System.currentTimeMillis();
        assertTrue(flag(menu, "volumeVisible"));
        // Left alone, the overlay must close by itself after more than 2.5 s and reset the
        // selection to -1.
        Phone.waitFor("the overlay to close", () -> !flag(menu, "volumeVisible"));
        long shown = System.currentTimeMillis() - opened;
        assertTrue("shown for " + shown + " ms", shown > 2500);
        assertEquals(-1, selected(menu));

        phone.key(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(flag(menu, "volumeVisible"));
        phone.key(Phone.LEFT);
        // One LEFT press from the starting level gives 4. Bars are 12 px apart from x = 62, so bar
        // 3 at x 103 is red and bar 4 at x 115 is grey at level 4.
        assertEquals(4, phone.field(menu, "soundLevel"));
        BufferedImage screen = phone.screen();
        assertEquals(0xFF0000, Phone.rgb(screen, 120 - 58 + 3 * 12 + 5, 160));
        assertEquals(0x808080, Phone.rgb(screen, 120 - 58 + 4 * 12 + 5, 160));
        // Twelve presses each way test the clamping: the level stops at 10 going up and at 0 going
        // down.
        for (int i = 0; i < 12; i++)
            phone.key(Phone.RIGHT);
        assertEquals(10, phone.field(menu, "soundLevel"));
        for (int i = 0; i < 12; i++)
            phone.key(Phone.LEFT);
        assertEquals(0, phone.field(menu, "soundLevel"));
        phone.key(Phone.SELECT);
        assertFalse(flag(menu, "volumeVisible"));
    }

    @Test
    public void helpWrapsItsTextScrollsAndReturnsByKeyOrTouch() throws Exception {
        // A narrow 176 x 220 screen forces wrapping. Three DOWN presses from -1 reach index 2,
        // Help.
        Displayable menu = openMenu(176, 220);
        phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Displayable help = phone.current();
        assertEquals("VuvuzelaCanvas", phone.currentName());
        Vector<?> lines = (Vector<?>) phone.field(help, "lines");
        javax.microedition.lcdui.Font font =
                (javax.microedition.lcdui.Font) phone.field(help, "font");
        StringBuilder words = new StringBuilder();
        for (Object line : lines) {
            // Each line must fit the screen width less 10 px, that is 166 px.
            assertTrue(line + " is too wide", font.stringWidth((String) line) <= 176 - 10);
            words.append(line).append(' ');
        }
        String text = (String) phone.field(help, "helpText");
        // Joining the lines and collapsing whitespace must give back the help text, so wrapping
        // neither drops nor reorders any word.
        assertEquals(text.trim().replaceAll("\\s+", " "), words.toString().trim().replaceAll("\\s+", " "));
        assertEquals("", lines.firstElement());
        assertTrue(lines.contains("* We can use 2,4,6,8"));
        assertTrue(lines.size() > (Integer) phone.field(help, "visibleLines"));

        phone.press(100, 150);
        phone.drag(100, 100);
        phone.release(100, 100);
        assertEquals(1, phone.field(help, "firstLine"));
        phone.key(Phone.DOWN);
        assertEquals(2, phone.field(help, "firstLine"));
        phone.key(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(0, phone.field(help, "firstLine"));

        phone.key(Phone.RIGHT_SOFT);
        assertEquals(menu, phone.current());
        phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals(help, phone.current());
        // A touch near the bottom-right corner also returns to the menu, like RIGHT_SOFT.
        phone.press(170, 215);
        phone.release(170, 215);
        assertEquals(menu, phone.current());
    }

    @Test
    public void aWideScreenWithDucJ205ShowsTheLandscapeNotice() throws Exception {
        openMenu(320, 240);
        // With the stub's default settings the engine reports duc J205. On a 320 x 240 screen, the
        // pixel at (10, 120) is then black on both the menu and help.
        assertEquals("J205", phone.callStatic("unnamed.Ads", "duc"));
        BufferedImage screen = phone.screen();
        assertEquals(0x000000, Phone.rgb(screen, 10, 120));
        phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertEquals("VuvuzelaCanvas", phone.currentName());
        assertEquals(0x000000, Phone.rgb(phone.screen(), 10, 120));
    }

    @Test
    public void aWideScreenWithAnotherDucKeepsTheNormalLayout() throws Exception {
        // The temporary folder is placed ahead of target/classes on the app classpath, so its
        // newMigitalEngine/engine_config.txt is found before the packaged one.
        File classes = folder.newFolder();
        new File(classes, "newMigitalEngine").mkdir();
        Files.write(new File(classes, "newMigitalEngine/engine_config.txt").toPath(),
                "1#1#0#J206#StadiumHorn#101#2.1#1".getBytes());
        phone = Phone.startSized(320, 240, classes.getPath());
        phone.key(Phone.SELECT);
        assertEquals("MainCanvas", phone.currentName());
        assertEquals(0xFFFFFF, Phone.rgb(phone.screen(), 10, 120));
    }
}
