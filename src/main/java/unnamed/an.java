package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import app.MainCanvas;
import app.VMidlet;

/**
 * The engine's public face: the app reaches AdEngine only through these static calls, and an
 * instance of this class is the host that AdEngine shows its screens through.
 */
public final class an {

	protected VMidlet app;

	protected MainCanvas mainScreen;

	private static AdEngine engine;

	public an(VMidlet app, MainCanvas mainScreen) {
		this.app = app;
		this.mainScreen = mainScreen;
		engine = new AdEngine(this);
		initialize();
	}

	protected void initialize() {
		mainScreen.createMenu();
	}

	public static void a(int width, int height, int topY, int bottomY) {
		AdEngine.setAdPositions(width, topY, bottomY);
	}

	public static void a(boolean highlight) {
		AdEngine.setTopHighlight(highlight);
	}

	public static void b(boolean highlight) {
		AdEngine.setBottomHighlight(highlight);
	}

	public static boolean l() {
		return AdEngine.isTopHighlight();
	}

	public static boolean m() {
		return AdEngine.isBottomHighlight();
	}

	public static boolean i() {
		return AdEngine.isTopAdReady();
	}

	public static boolean j() {
		return AdEngine.isBottomAdReady();
	}

	public static void c() {
		AdEngine.clickTopAd();
	}

	public static void h() {
		AdEngine.clickBottomAd();
	}

	public static void a(Graphics g) {
		AdEngine.drawTopAd(g);
	}

	public static void b(Graphics g) {
		AdEngine.drawBottomAd(g);
	}

	public static int d() {
		return AdEngine.topAdImage == null ? 0 : AdEngine.topAdImage.getHeight();
	}

	public static int e() {
		return AdEngine.topAdImage == null ? 0 : AdEngine.topAdImage.getWidth();
	}

	public static int f() {
		return AdEngine.bottomAdImage == null ? 0 : AdEngine.bottomAdImage
				.getHeight();
	}

	public static int g() {
		return AdEngine.bottomAdImage == null ? 0 : AdEngine.bottomAdImage
				.getWidth();
	}

	public static void a(int width, int height) {
		AdEngine.topAdImage = AdEngine.scaleImage(AdEngine.topAdImage, width,
				height);
	}

	public static void b(int width, int height) {
		AdEngine.bottomAdImage = AdEngine.scaleImage(AdEngine.bottomAdImage,
				width, height);
	}

	public static boolean k() {
		return AdEngine.isAdsEnabled();
	}

	public static String b() {
		return AdEngine.duc;
	}

	public static int n() {
		return UpdateState.topAdInterval;
	}

	public static void o() {
		AdEngine.startInvokeApp();
	}

	public static void p() {
		AdEngine.showFreeApps();
	}

	public static void q() {
		engine.handleBillingLink();
	}

	public static void r() {
		engine.buildMainMenu();
	}

	public static boolean s() {
		return AdEngine.isFreeAppsEnabled();
	}

	public static boolean t() {
		return AdEngine.isBillingEnabled();
	}

	public static String u() {
		return AdEngine.getFreeAppsTitle();
	}

	public static void v() {
		AdEngine.exitApp();
	}

	public static Displayable x() {
		return AdEngine.serviceLink;
	}

	public static void a(Displayable d) {
		if (!AdEngine.forceUpdateActions())
			AdEngine.showScreen(d);
	}
}
