/*
 * Builds the single AdEngine in its constructor, keeps it in a static field, and creates the app's
 * menu. Every other call is static and forwards to AdEngine. Ad sizes are read straight from
 * AdEngine's top and bottom images, and the refresh interval comes from UpdateState. removeAds and
 * showAbout go through the stored engine instance, so an Ads must have been constructed before
 * they are called.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import app.MainCanvas;
import app.VMidlet;

/**
 * The engine's public face: the app reaches AdEngine only through these static calls, and an
 * instance of this class is the host that AdEngine shows its screens through.
 */
public final class Ads {

	protected VMidlet app;

	protected MainCanvas mainScreen;

	private static AdEngine engine;

	public Ads(VMidlet app, MainCanvas mainScreen) {
		this.app = app;
		this.mainScreen = mainScreen;
		// The engine is static, so a second Ads would replace the engine the static calls use.
		engine = new AdEngine(this);
		// This runs after mainScreen is assigned, because initialize calls mainScreen.createMenu.
		initialize();
	}

	protected void initialize() {
		mainScreen.createMenu();
	}

	public static void setAdPositions(int width, int height, int topY, int bottomY) {
		// Only the width and the two y positions reach the engine; the height argument is not
		// passed on.
		AdEngine.setAdPositions(width, topY, bottomY);
	}

	public static void setTopHighlight(boolean highlight) {
		AdEngine.setTopHighlight(highlight);
	}

	public static void setBottomHighlight(boolean highlight) {
		AdEngine.setBottomHighlight(highlight);
	}

	public static boolean isTopHighlight() {
		return AdEngine.isTopHighlight();
	}

	public static boolean isBottomHighlight() {
		return AdEngine.isBottomHighlight();
	}

	public static boolean isTopAdReady() {
		return AdEngine.isTopAdReady();
	}

	public static boolean isBottomAdReady() {
		return AdEngine.isBottomAdReady();
	}

	public static void clickTopAd() {
		AdEngine.clickTopAd();
	}

	public static void clickBottomAd() {
		AdEngine.clickBottomAd();
	}

	public static void drawTopAd(Graphics g) {
		AdEngine.drawTopAd(g);
	}

	public static void drawBottomAd(Graphics g) {
		AdEngine.drawBottomAd(g);
	}

	/**
	 * These size getters report 0 while there is no image. For example, after InvokeAppTask
	 * switches to text ads and nulls both images, they report 0.
	 */
	public static int topAdHeight() {
		return AdEngine.topAdImage == null ? 0 : AdEngine.topAdImage.getHeight();
	}

	public static int topAdWidth() {
		return AdEngine.topAdImage == null ? 0 : AdEngine.topAdImage.getWidth();
	}

	public static int bottomAdHeight() {
		return AdEngine.bottomAdImage == null ? 0 : AdEngine.bottomAdImage
				.getHeight();
	}

	public static int bottomAdWidth() {
		return AdEngine.bottomAdImage == null ? 0 : AdEngine.bottomAdImage
				.getWidth();
	}

	public static void scaleTopAd(int width, int height) {
		// Scaling replaces the stored image with the scaled result, so any later size query
		// reports the new size.
		AdEngine.topAdImage = AdEngine.scaleImage(AdEngine.topAdImage, width,
				height);
	}

	public static void scaleBottomAd(int width, int height) {
		AdEngine.bottomAdImage = AdEngine.scaleImage(AdEngine.bottomAdImage,
				width, height);
	}

	public static boolean isEnabled() {
		return AdEngine.isAdsEnabled();
	}

	public static String duc() {
		return AdEngine.duc;
	}

	public static int refreshSeconds() {
		// This is the UpdateState value stored by setIntervals. It is 30 until a value is set or
		// loaded.
		return UpdateState.topAdInterval;
	}

	public static void requestAds() {
		AdEngine.startInvokeApp();
	}

	public static void showFreeApps() {
		AdEngine.showFreeApps();
	}

	public static void removeAds() {
		engine.handleBillingLink();
	}

	public static void showAbout() {
		engine.buildMainMenu();
	}

	public static boolean isFreeAppsEnabled() {
		return AdEngine.isFreeAppsEnabled();
	}

	public static boolean isBillingEnabled() {
		return AdEngine.isBillingEnabled();
	}

	public static String getFreeAppsTitle() {
		return AdEngine.getFreeAppsTitle();
	}

	public static void exitApp() {
		AdEngine.exitApp();
	}

	public static Displayable exitScreen() {
		return AdEngine.serviceLink;
	}

	public static void showScreen(Displayable d) {
		// The screen is shown only when forceUpdateActions returns false; otherwise d is not
		// shown.
		if (!AdEngine.forceUpdateActions())
			AdEngine.showScreen(d);
	}
}
