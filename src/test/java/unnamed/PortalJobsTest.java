/*
 * Runs the app against the portal rule, which answers the engine's HTTP requests from its
 * settings, and checks what the master, price, ad and buy answers do to the menu, the ads and the
 * requests the phone sends. Before each test the settings are reset and the portal put online;
 * tests override single settings before starting the phone. Most tests wait for the master answer
 * before acting, and asynchronous results are polled with Phone.waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import app.Phone;

/** The jobs that go through the portal stand-in of stubs/. */
public class PortalJobsTest {
    @ClassRule
    public static Phone.Portal portal = new Phone.Portal();
    private Phone phone;

    @Before
    public void resetPortal() throws Exception {
        // Reset keeps settings changed by one test from leaking into the next.
        portal.reset();
        portal.online();
    }

    @After
    public void stopPhone() {
        phone.stop();
    }

    private void startAndWaitForTheMasterAnswer() throws Exception {
        phone = Phone.start();
        phone.waitForPortalAnswer();
    }

    /**
     * The licence field of the master answer is refused, so the app stays unauthorized, keeps ads
     * on and lists More Horns, which requests the free-apps page with the DUC.
     */
    @Test
    public void masterAnswerRefusesTheLicenceKeepsAdsAndOffersFreeApps() throws Exception {
        startAndWaitForTheMasterAnswer();
        assertFalse((Boolean) phone.staticField("unnamed.UpdateState", "authorized"));
        assertTrue((Boolean) phone.callStatic("unnamed.Ads", "isEnabled"));
        Displayable menu = phone.openMenu();
        assertEquals(Arrays.asList("Play", "Sound Level", "More Horns", "Help", "About", "Exit"),
                Arrays.asList((String[]) phone.field(menu, "menuItems")));
        phone.choose("More Horns");
        assertEquals(Arrays.asList("http://portal.example/scms/engine/freeapp.aspx?DUC=J205"),
                phone.requests);
    }

    @Test
    public void portalUpdateOfferShowsTheMessageAndNoUpgradeShowsTheAlert() throws Exception {
        // With update on and upgrade off, entry 4 shows the update form and entry 3 the no-upgrade
        // alert.
        portal.set("update", "1");
        portal.set("upgrade", "0");
        startAndWaitForTheMasterAnswer();
        phone.openMenu();
        phone.choose("About");

        phone.select(4);
        assertTrue(phone.current() instanceof Form);
        phone.command("Update");
        assertEquals(Arrays.asList("http://portal.example/scms/download/update.aspx"),
                phone.requests);
        phone.command("Back");
        phone.select(3);
        assertEquals("No Upgraded Apps Available", ((Alert) phone.current()).getString());
    }

    @Test
    public void removeAdsShowsThePriceAndBuyingLeavesItUnpaid() throws Exception {
        // Starts offline and goes online only afterwards, so the price request made by Remove Ads
        // is the one answered.
        Phone.Portal.offline();
        phone = Phone.start();
        Displayable menu = phone.openMenu();
        portal.online();
        phone.choose("Remove Ads");
        Phone.waitFor("the price form", () -> phone.current() instanceof Form);
        Form price = (Form) phone.current();
        assertEquals("Application price", price.getTitle());
        assertTrue(((StringItem) price.get(0)).getText().contains("StadiumHorn for USD 0.99"));

        // The buy request carries DUC, product id, version and build from the config, and
        // IMEI=null; the unpaid answer leaves ads enabled.
        phone.command("Buy");
        assertEquals(Arrays.asList("http://portal.example/scms/download/BuyApp.aspx"
                + "?DUC=J205&PId=101&Version=2.1&BuildNo=1&IMEI=null"), phone.requests);
        assertTrue((Boolean) phone.callStatic("unnamed.Ads", "isEnabled"));
        phone.command("Back");
        assertEquals(menu, phone.current());
    }

    @Test
    public void adsAreAskedForAtStartAndEveryIntervalAndAClickSendsTheirId() throws Exception {
        // The ad interval feeds both ad intervals of the master answer and becomes refreshSeconds.
        portal.set("adInterval", "2");
        startAndWaitForTheMasterAnswer();
        Phone.waitFor("the text ads", () -> "Stadium Ringtones"
                .equals(phone.staticField("unnamed.AdEngine", "topAdText")));
        assertEquals(2, phone.callStatic("unnamed.Ads", "refreshSeconds"));
        phone.openMenu();
        BufferedImage screen = phone.screen();
        int dark = 0;
        // Counts pixels in the top 16 rows whose three colour channels are all below 128; more
        // than 20 is taken as drawn text.
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 240; x++)
                dark += (screen.getRGB(x, y) & 0x808080) == 0 ? 1 : 0;
        }
        assertTrue("the top ad's text is drawn", dark > 20);
        assertEquals(0xFFFFFF, Phone.rgb(screen, 120, 20));

        // Changing the settings only shows after the next ad request, two seconds later, so the
        // test waits for the new target before clicking.
        portal.set("adId", "43");
        portal.set("topAdTarget", "hornclub");
        Phone.waitFor("the next ads",
                () -> "hornclub".equals(phone.staticField("unnamed.AdEngine", "topAdTarget")));
        phone.choose("Play");
        phone.key(Phone.SELECT);
        assertEquals(Arrays.asList("http://portal.example/maps/JavaNew/AdsRes.aspx"
                + "?id=43&DUC=J205&Target=hornclub"), phone.requests);
    }

    @Test
    public void aFreeAppsTitleOfTwoLettersFallsBackToFreeApps() throws Exception {
        // A two-letter title is refused and the default title is used.
        portal.set("freeAppsTitle", "FA");
        startAndWaitForTheMasterAnswer();
        assertEquals("Free Apps", phone.callStatic("unnamed.Ads", "getFreeAppsTitle"));
    }

    @Test
    public void aPriceAnswerFromTheServerSideShowsTheConnectionAlert() throws Exception {
        // A price answer that is not a price makes removeAds show the connection alert.
        portal.set("price", "Server busy");
        phone = Phone.start();
        phone.callStatic("unnamed.Ads", "removeAds");
        Phone.waitFor("the alert", () -> phone.current() instanceof Alert);
        assertEquals("Unable to establish Connection !", ((Alert) phone.current()).getString());
    }
}
