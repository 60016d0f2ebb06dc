/*
 * Drives the ad engine through the app's own screens on a simulated phone and checks the results
 * by sampled screen pixels, current displayables and the URLs the phone requests. The portal rule
 * is shared by the whole class; most tests take it offline before starting, so the engine works
 * from its built-in defaults or from state set directly on its updateState object. Tests then open
 * the main menu and move through its entries, reading midlet fields by name. Each test must assign
 * phone, since the after-hook stops it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.Phone;

/** The ad engine's jobs, reached through the app's menu and screens. */
public class EngineJobsTest {
    /**
     * Target that an ad click carries when no ad has been fetched from the portal.
     */
    private static final String INDEX_URL = "http://portal.example/scms/wap/index.aspx";
    @ClassRule
    public static Phone.Portal portal = new Phone.Portal();
    /**
     * Gives the invalid-config test a fresh directory to write its own engine_config.txt into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Phone phone;

    @After
    public void stopPhone() {
        phone.stop();
    }

    /**
     * Reads AdEngine's static updateState inside the running phone, so tests can call its setters
     * without a portal answer.
     */
    private Object updateState() {
        return phone.staticField("unnamed.AdEngine", "updateState");
    }

    /**
     * Joins the texts of the form's StringItems in order and skips other items such as images; an
     * empty form gives "".
     */
    private String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem)
                text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void bannerAdsAreDrawnHighlightedAndClickedOnMenuPlayAndHelp() throws Exception {
        Phone.Portal.offline();
        phone = Phone.start();
        Displayable menu = phone.openMenu();
        // Bottom banner's lower edge on the 320-pixel-high screen: with a 16-pixel font it is 320
        // - 16 - 4 = 300, so the checks below sample y = 290.
        int bottom = 320 - ((Font) phone.field(menu, "font")).getHeight() - 4;
        BufferedImage screen = phone.screen();
        // The top and bottom banners have their own colours, and the colour at x = 5 marks the
        // highlighted banner, here the top one.
        assertEquals(0xFF8C00, Phone.rgb(screen, 120, 10));
        assertEquals(0x008CFF, Phone.rgb(screen, 120, bottom - 10));
        assertEquals(0xFF0000, Phone.rgb(screen, 5, 10));
        // Selection starts at -1, so these seven DOWN presses end on index 6, the bottom banner,
        // as the next three asserts show.
        for (int row = -1; row < 6; row++)
            phone.key(Phone.DOWN);
        assertEquals(6, phone.field(menu, "selectedIndex"));
        assertEquals(0xFF0000, Phone.rgb(phone.screen(), 5, bottom - 10));
        assertEquals(0xFFFFFF, Phone.rgb(phone.screen(), 5, 10));
        phone.key(Phone.DOWN, Phone.DOWN);

        phone.choose("Play");
        screen = phone.screen();
        assertEquals(0xFF8C00, Phone.rgb(screen, 120, 10));
        assertEquals(0xFF0000, Phone.rgb(screen, 5, 10));
        assertEquals(0x008CFF, Phone.rgb(screen, 120, bottom - 10));
        // With the portal offline the clicked ad has id 0 and the default target.
        phone.key(Phone.SELECT);
        assertEquals(Arrays.asList(
                "http://portal.example/maps/JavaNew/AdsRes.aspx?id=0&DUC=J205&Target=" + INDEX_URL),
                phone.requests);

        phone.key(Phone.RIGHT_SOFT);
        phone.choose("Help");
        // On the help screen the bottom banner sits a fixed 30 pixels above the screen edge rather
        // than a font-derived height.
        assertEquals(0x008CFF, Phone.rgb(phone.screen(), 120, 320 - 30 - 10));
        assertEquals(0xFF8C00, Phone.rgb(phone.screen(), 120, 10));
        phone.key(Phone.DOWN, Phone.SELECT);
        assertEquals(2, phone.requests.size());
        // A tap on the top banner also counts as a click and adds the third request.
        phone.press(120, 10);
        phone.release(120, 10);
        assertEquals(3, phone.requests.size());
        assertTrue(phone.requests.get(2).endsWith("DUC=J205&Target=" + INDEX_URL));
    }

    @Test
    public void aboutListOpensProductAndCompanyFormsAndReturnsToTheMenu() throws Exception {
        Phone.Portal.offline();
        phone = Phone.start();
        phone.openMenu();
        phone.choose("About");
        List about = (List) phone.current();
        assertEquals("StadiumHorn", about.getTitle());
        assertEquals(5, about.size());

        // Entry 0 of the five-entry About list opens the product form.
        phone.select(0);
        Form product = (Form) phone.current();
        assertEquals("About Product", product.getTitle());
        assertTrue(text(product).contains("StadiumHorn\nLicensed Version 2.1\n"));
        // The website is the form's last item; its item command requests that address.
        StringItem website = (StringItem) product.get(product.size() - 1);
        phone.itemCommand(website);
        assertEquals(Arrays.asList("http://www.vendor.example"), phone.requests);
        phone.command("Back");
        assertEquals("StadiumHorn", phone.current().getTitle());

        phone.select(1);
        Form company = (Form) phone.current();
        assertEquals("About Company", company.getTitle());
        assertTrue(company.get(0) instanceof ImageItem);
        phone.command("Back");
        phone.command("Back");
        // After two Backs the menu is back with no entry selected.
        assertEquals("MainCanvas", phone.currentName());
        assertEquals(-1, phone.field(phone.current(), "selectedIndex"));
    }

    @Test
    public void updateAndUpgradeShowTheSavedOfferOrSayThereIsNone() throws Exception {
        Phone.Portal.offline();
        phone = Phone.start();
        // Saves an upgrade offer as if the portal had sent it, before the menu is built.
        phone.call(updateState(), "setUpgrade", true, "http://portal.example/upgrade", 7);
        phone.openMenu();
        phone.choose("About");

        // Entry 3 is the upgrade entry and entry 4 the update entry.
        phone.select(3);
        Form message = (Form) phone.current();
        assertEquals("Upgrade available for\nStadiumHorn\nWith more features!", text(message));
        phone.command("Update");
        assertEquals(Arrays.asList("http://portal.example/upgrade"), phone.requests);
        phone.command("Back");
        assertTrue(phone.current() instanceof List);

        phone.select(4);
        assertEquals("No Update Available", ((Alert) phone.current()).getString());
    }

    @Test
    public void exitShowsTheExitScreenOrAPendingForcedUpdateFirst() throws Exception {
        Phone.Portal.offline();
        phone = Phone.start();
        Displayable menu = phone.openMenu();
        phone.choose("Exit");
        assertEquals("StadiumHorn", phone.current().getTitle());
        phone.command("Back");
        assertEquals(menu, phone.current());

        // A forced update makes Exit show the update message instead of the exit screen.
        phone.call(updateState(), "setForceUpdate", true, "http://portal.example/update", 7);
        phone.choose("Exit");
        assertEquals("Update available for\nStadiumHorn\n", text((Form) phone.current()));
        phone.command("Back");
        assertEquals(menu, phone.current());

        // Clearing the flag lets Exit reach the exit screen, whose Exit command ends the midlet.
        phone.call(updateState(), "setForceUpdate", false, "null", 7);
        phone.choose("Exit");
        phone.command("Exit");
        assertFalse(phone.midlet() instanceof app.VMidlet);
    }

    @Test
    public void savedStateIsReadBackWhenTheMidletStartsAgain() throws Exception {
        // Runs once online so the master answer is saved, then restarts offline to prove the menu
        // and update link come back from storage.
        portal.set("update", "1");
        portal.online();
        phone = Phone.start();
        phone.waitForPortalAnswer();

        Phone.Portal.offline();
        phone.restart();
        assertTrue(Arrays.asList((String[]) phone.field(phone.openMenu(), "menuItems"))
                .contains("More Horns"));
        phone.choose("About");
        phone.select(4);
        phone.command("Update");
        assertEquals(Arrays.asList("http://portal.example/scms/download/update.aspx"),
                phone.requests);
    }

    @Test
    public void aConfigThatFailsValidationLeavesTheInvalidFormOnScreenAndItsExitEndsTheMidlet()
            throws Exception {
        Phone.Portal.offline();
        File classes = folder.newFolder();
        // Phone.start gets this directory, where the engine looks for
        // newMigitalEngine/engine_config.txt.
        new File(classes, "newMigitalEngine").mkdir();
        Files.write(new File(classes, "newMigitalEngine/engine_config.txt").toPath(),
                "1#1#0#J205#StadiumHorn#101#3.1#1".getBytes());
        phone = Phone.start(classes.getPath());
        // A refused config leaves the DUC and app name empty.
        assertEquals("", phone.callStatic("unnamed.Ads", "duc"));
        assertEquals("", phone.staticField("unnamed.AdEngine", "appName"));
        assertEquals("Invalid Config File", phone.current().getTitle());
        phone.command("Exit");
        assertFalse(phone.midlet() instanceof app.VMidlet);
    }

    @Test
    public void validateConfigChecksEveryField() throws Exception {
        Phone.Portal.offline();
        phone = Phone.start();
        Object engine = phone.staticField("unnamed.Ads", "engine");
        String valid = "1#1#0#J205#StadiumHorn#101#2.1#1";
        // The cast keeps the split array as one argument instead of spreading it as varargs.
        assertTrue((Boolean) phone.call(engine, "validateConfig", (Object) valid.split("#")));
        // Each string breaks the valid one: a missing last field, a leading 2, a DUC starting with
        // K, a letter O in the DUC, a three-character DUC, a short name with a two-digit id, a
        // three-letter name, a five-digit id, a letter in the id, a three-part version, and a
        // two-digit build.
        String[] refused = {"1#1#0#J205#StadiumHorn#101#2.1", "2#1#0#J205#StadiumHorn#101#2.1#1",
                "1#1#0#K205#StadiumHorn#101#2.1#1", "1#1#0#J2O5#StadiumHorn#101#2.1#1",
                "1#1#0#J20#StadiumHorn#101#2.1#1", "1#1#0#J205#Horn#10#2.1#1",
                "1#1#0#J205#Hrn#101#2.1#1", "1#1#0#J205#StadiumHorn#10123#2.1#1",
                "1#1#0#J205#StadiumHorn#1a1#2.1#1", "1#1#0#J205#StadiumHorn#101#2.1.1#1",
                "1#1#0#J205#StadiumHorn#101#2.1#12"};
        for (String config : refused)
            assertFalse(config, (Boolean) phone.call(engine, "validateConfig",
                    (Object) config.split("#")));
    }
}
