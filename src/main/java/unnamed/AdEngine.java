/*
 * Runs an ad and licensing engine for a Java ME MIDlet. The constructor reads a '#'-separated
 * config resource, loads static banner images, and restores saved state through UpdateState. It
 * then builds the server request URLs from the config values and DeviceInfo.imei, and starts a
 * background master request. processMasterResponse parses the '#'-separated reply and writes
 * authorization, free-apps, force-update, upgrade and interval settings back into UpdateState.
 * Most state sits in static fields that the drawing, click and menu methods share, so the
 * constructor must run before the static helpers that use midlet or updateState.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

final class AdEngine implements CommandListener {

	/**
	 * Small monospace font; its height sets the size of the text-ad strip in drawTopAd and
	 * drawBottomAd.
	 */
	private static Font labelFont = Font.getFont(Font.FACE_MONOSPACE,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Click target of both static banners; the constructor copies it into topAdTarget and
	 * bottomAdTarget.
	 */
	protected static String indexUrl = "http://portal.example/scms/wap/index.aspx";

	protected static String adsRequestUrl = "";

	protected static String forceUpdateLink = "";

	private static String freeAppsUrl = "";

	private static String priceCheckUrl = "";

	private static String masterUrl = "";

	protected static String duc = "";

	protected static String offset = "";

	protected static String version = "";

	protected static String buildNo = "";

	protected static String appName = "";

	/**
	 * Starts from config field 0, is cleared when UpdateState.adsBlocked is set, and is forced
	 * true when UpdateState.cracked is set; it gates drawing and ad clicks.
	 */
	protected static boolean adsEnabled = true;

	/**
	 * Set true, together with bottomAdsReady, only once both static images have loaded.
	 */
	protected static boolean topAdsReady = false;

	protected static boolean bottomAdsReady = false;

	private static String freeAppsTitle = "Free Apps";

	private static boolean topAdHighlight = false;

	private static boolean bottomAdHighlight = false;

	protected static Image topAdImage;

	protected static Image bottomAdImage;

	protected static Image staticTopImage;

	protected static Image staticBottomImage;

	protected static String topAdText;

	protected static String bottomAdText;

	protected static String topAdTarget = "";

	protected static String bottomAdTarget = "";

	/**
	 * Becomes 5 when ads are enabled and 2 otherwise, and is sent as FileType and FType in the
	 * master and price URLs.
	 */
	private static int fileType = 0;

	/**
	 * Interval in days, overwritten by the digits after the status flag in master reply field 5.
	 */
	private static int updateInterval = 15;

	private static int highlightColor = 0xff0000;

	/**
	 * screenWidth, topAdY and bottomAdY stay 0 until setAdPositions is called; topAdY is a top
	 * edge and bottomAdY a bottom edge.
	 */
	private static int screenWidth;

	private static int topAdY;

	private static int bottomAdY;

	private static boolean forceUpdateEnabled = false;

	private static boolean upgradeAvailable = false;

	protected static String upgradeLink = null;

	private static boolean freeAppsEnabled = true;

	private static Ads midlet;

	protected static UpdateState updateState;

	protected static DeviceInfo deviceInfo;

	private static MessageForm messageForm;

	protected static ScreenHelper serviceLink;

	private Form form;

	private Command exitCommand;

	private Command buyCommand;

	private Command backCommand;

	private BuyAction buyAction;

	private static AboutScreen aboutScreen;

	/**
	 * updateMode and upgradeMode are set as a pair before messageForm is shown, so exactly one
	 * tells which offer is on screen.
	 */
	protected static boolean updateMode = false;

	protected static boolean upgradeMode = false;

	private List menuList;

	private Command selectCommand;

	private Command backMenuCommand;

	/**
	 * True when the update or upgrade check came from the menu; forceUpdateActions clears it.
	 */
	protected static boolean aboutActive = false;

	/**
	 * True only after fetchDataFromUrl has read a full 200 response, because each call resets it
	 * first.
	 */
	private static boolean lastRequestOk = false;

	/**
	 * Steps run in order: config values must be set before the URLs are built, and the helper
	 * objects must exist before updateState is used. Each block catches its own exceptions, so a
	 * bad config still leaves static ads and state loading in place.
	 */
	protected AdEngine(Ads midletHost) {
		midlet = midletHost;

		try {// read config file

			String url = readConfig();
			// Empty pieces are dropped, so "1#0#1#J123#Name#123#2.1#5" yields eight fields. If
			// readConfig returned null, this call throws, and the outer catch skips only this
			// config block.
			String arr[] = splitString(url, "#");
			try {
				if (arr == null || !validateConfig(arr)) {
					form = new Form("Invalid Config File");
					form.deleteAll();
					exitCommand = new Command("Exit", Command.EXIT, 2);
					form
							.append("Config File is not valid, please check and try again...");
					form.addCommand(exitCommand);
					form.setCommandListener(this);

					showScreen(form);

				} else {
					// Fields map by position: 0 ads flag, 2 free-apps flag, 3 duc, 4 app name, 5
					// offset, 6 version, 7 build number.
					if (arr[0].equals("1"))
						adsEnabled = true;
					else
						adsEnabled = false;
					if (arr[1].equals("1"))
						;
					if (arr[2].equals("1"))
						freeAppsEnabled = true;
					else
						freeAppsEnabled = false;
					duc = arr[3];
					appName = arr[4];
					offset = arr[5];
					version = arr[6];
					buildNo = arr[7];

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			System.out.println("DUC=" + duc);
			System.out.println("AppName=" + appName);
			System.out.println("Offset=" + offset);
			System.out.println("Version=" + version);
			System.out.println("BuildNo=" + buildNo);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// On IOException both ready flags stay false, so neither draw method paints anything.
			staticTopImage = Image
					.createImage("/newMigitalEngine/staticAddTop.png");
			staticBottomImage = Image
					.createImage("/newMigitalEngine/staticAddBottom.png");

			topAdImage = staticTopImage;
			bottomAdImage = staticBottomImage;
			topAdTarget = bottomAdTarget = indexUrl;
			topAdsReady = true;
			bottomAdsReady = true;
			System.out
					.println("---- Static ADS Images loaded successfully ------");
		} catch (IOException e) {
			System.out.println("Exception in load static add" + e);
		}
		updateState = new UpdateState(this);
		messageForm = new MessageForm(this);
		deviceInfo = new DeviceInfo(this);
		buyAction = new BuyAction(this);
		aboutScreen = new AboutScreen(this);
		new FeedbackScreen(this);
		serviceLink = new ScreenHelper(this);

		// Restores saved values; the free-apps title from storage is used only when free apps are
		// marked available.
		try {
			updateState.loadAuthorization();
			updateState.loadBilling();
			updateState.loadFreeApps();
			updateState.loadForceUpdate();
			updateState.loadUpgrade();
			if (UpdateState.freeAppsAvailable) {
				freeAppsEnabled = true;
				freeAppsTitle = UpdateState.freeAppsTitle;
			} else {
				freeAppsEnabled = false;
				freeAppsTitle = "Free Apps";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			updateState.loadConfig();
			if (UpdateState.adsBlocked)
				adsEnabled = false;
			if (adsEnabled)
				fileType = 5;
			else
				fileType = 2;
			// The ad request always asks for a 240 by 240 size and two ads, whatever the real
			// screen size.
			adsRequestUrl = "http://portal.example/maps/JavaNew/AdsReq.aspx"
					+ "?Duc=" + duc + "&AppId=" + offset + "&W=" + "240"
					+ "&H=" + "240" + "&TotAds=2" + "&IMEI="
					+ DeviceInfo.imei;

			// Sent as 1 or 0 in FileAuthorizeStatus.
			int authorized = 0;
			if (isAuthorized())
				authorized = 1;

			masterUrl = "http://portal.example/scms/eng_new/master.aspx"
					+ "?DUC=" + duc + "&Offset=" + offset + "&VersinNo="
					+ version + "&BuildNo=" + buildNo + "&IMEI="
					+ DeviceInfo.imei + "&FileAuthorizeStatus=" + authorized
					+ "&BuyAppStatus=1" + "&FreeAppStatus=0"
					+ "&AppLanguage=eng&FileType=" + fileType;

			priceCheckUrl = "http://portal.example/scms/download/CheckAppPrice.aspx"
					+ "?DUC="
					+ duc
					+ "&PId="
					+ offset
					+ "&Version="
					+ version
					+ "&BuildNo="
					+ buildNo
					+ "&IMEI="
					+ DeviceInfo.imei
					+ "&IMSI=null&Lang=eng" + "&FType=" + fileType
					+ "&CCode=null&OName=null&BillMode=CC";

			freeAppsUrl = "http://portal.example/scms/engine/freeapp.aspx?DUC="
					+ duc + "";

			updateState.saveState();

			long dayspassed = 0;

			// With ads off and not cracked, the master request starts only when the number of
			// whole days since the last check is 1, 3, 5 or a multiple of 15, e.g. 30. A result of
			// 0 also matches, since 0 % 15 == 0.
			if (!adsEnabled && !UpdateState.cracked) {
				dayspassed = daysSinceCheck();
				if (dayspassed == 1 || dayspassed == 3 || dayspassed == 5
						|| dayspassed % 15 == 0) {
					try {
						startMasterLink();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else { // ads shown or file cracked - always start master link
				try {
					startMasterLink();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The master request runs on its own thread, so this reload sees whatever UpdateState
			// holds at this moment.
			updateState.loadConfig();

			if (UpdateState.adsBlocked) {
				adsEnabled = false;
			}
			updateState.saveState();
			System.out.println(">>>>>>>File Cracked== " + UpdateState.cracked);

			// A cracked state turns ads back on after the blocked check above.
			if (UpdateState.cracked){
				adsEnabled = true;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// end constructor here

	/**
	 * Accepts exactly eight fields. Fields 0 to 2 must be "0" or "1". Field 3 is four characters:
	 * j or J, then three digits, e.g. "J123". Field 4 has at least four characters. Field 5 has 3
	 * or 4 characters, the first three digits. Field 6 starts with "2.", is at least three
	 * characters long and has one dot, so "2.1" passes and "2.1.3" fails. Field 7 is a single
	 * digit.
	 */
	private boolean validateConfig(String str[]) {
		System.out.println("Config Length=" + str.length);
		if (str.length != 8)
			return false;
		if (!str[0].equals("1") && !str[0].equals("0"))
			return false;
		if (!str[1].equals("1") && !str[1].equals("0"))
			return false;
		if (!str[2].equals("1") && !str[2].equals("0"))
			return false;
		// A field shorter than the indexes read throws StringIndexOutOfBoundsException, which is
		// caught and treated as invalid.
		try {
			if (str[3].trim().length() < 4 || str[3].trim().length() > 4)
				return false;
			else if ((str[3].startsWith("j") == false)
					&& (str[3].startsWith("J") == false))
				return false;
			else if (!isDigit(str[3].charAt(1)) || !isDigit(str[3].charAt(2))
					|| !isDigit(str[3].charAt(3)))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (str[4].trim().length() < 4)
			return false;
		try {
			if (str[5].trim().length() < 3 || str[5].trim().length() > 4)
				return false;
			else if (!isDigit(str[5].charAt(0)) || !isDigit(str[5].charAt(1))
					|| !isDigit(str[5].charAt(2)))
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (!str[6].startsWith("2.") || str[6].indexOf(".") == -1
				|| str[6].length() < 3 || hasRepeatedChar(str[6], "."))
			return false;
		else if (str[7].trim().length() > 1 || !isDigit(str[7].charAt(0)))
			return false;
		return true;
	}

	/**
	 * Counts the occurrences of the one-character string ch and returns true at the second one;
	 * for "2.1.3" it stops at the second dot.
	 */
	private static boolean hasRepeatedChar(String ver, String ch) {
		char arr[] = ver.toCharArray();
		int counter = 0;

		for (int i = 0; i < arr.length; i++) {
			String curChar = String.valueOf(arr[i]);
			if (curChar.equals(ch))
				counter++;
			if (counter > 1)
				return true;
		}
		return false;
	}

	/**
	 * Compares against the character codes of '0' to '9'; a char argument widens to int.
	 */
	private static boolean isDigit(int ch) {
		if (ch == 48)
			return true;
		if (ch == 49)
			return true;
		if (ch == 50)
			return true;
		if (ch == 51)
			return true;
		if (ch == 52)
			return true;
		if (ch == 53)
			return true;
		if (ch == 54)
			return true;
		if (ch == 55)
			return true;
		if (ch == 56)
			return true;
		if (ch == 57)
			return true;
		return false;
	}

	/**
	 * Each call starts a new thread running MasterLinkTask and returns at once, without waiting
	 * for it.
	 */
	private static void startMasterLink() {
		try {
			Thread mfListHandler = new Thread(new MasterLinkTask());
			mfListHandler.start();
		} catch (Exception e) {
			System.out
					.println("tsetValuesAsMasterLinkResponse: Exception Found = "
							+ e);
		}
	}

	/**
	 * Calls touchCheckTime first, then reads lastCheckTime, and divides the gap in milliseconds by
	 * 86,400,000 with truncation; a gap of 3.5 days gives 3.
	 */
	private long daysSinceCheck() {
		long curtime = (long) (0);
		long tempTime = (long) (0);
		try {
			updateState.touchCheckTime();
			Date date = new Date();
			// Converting the time to a string and parsing it back yields the same value as
			// date.getTime().
			curtime = Long.parseLong(new Long(date.getTime()).toString());
			tempTime = UpdateState.lastCheckTime;
		} catch (NumberFormatException e) {
			System.out.println("NumberFormatException in cheackdate");
		}
		long interval = (curtime - tempTime);
		long res = interval / 86400000;
		return res;
	}

	/**
	 * Reloads the force-update state and acts only when checkCount exceeds 1 and ads are enabled.
	 * It returns true only when it has shown the update message. The literal text "null" counts as
	 * no link.
	 */
	protected static boolean forceUpdateActions() {
		aboutActive = false;
		System.out.println("");
		System.out.println("---------forceUpdateActions CALLED--------");
		updateState.resetForceUpdate();
		updateState.loadForceUpdate();
		if (UpdateState.checkCount > 1) {
			if (adsEnabled) {
				forceUpdateEnabled = UpdateState.forceUpdateFlag;
				forceUpdateLink = UpdateState.forceUpdateUrl;
				System.out.println("isForceUpdateEnable=" + forceUpdateEnabled);
				System.out.println("forceUpdateLink=" + forceUpdateLink);
				if (forceUpdateEnabled && forceUpdateLink != null
						&& !forceUpdateLink.equals("null")) {
					System.out.println("---------Update Availbale--------");
					updateMode = true;
					upgradeMode = false;
					String str1 = "Update available for";
					messageForm.showMessage(str1, appName, "");
					showScreen(messageForm);
					System.out.println("In engine display Canvas");
					System.out.println("------------------------------------");
					return true;
				} else {
					// When no update is offered and the file is not authorized, a new master
					// request is started.
					if (!isAuthorized())
						startMasterLink();
				}
			}
		}
		return false;
	}

	/**
	 * platformRequest returning true means the MIDlet must exit before the request can be served,
	 * so the app is destroyed. Any exception shows the same connection alert, and the method
	 * returns false.
	 */
	protected static boolean openPlatformUrl(String url) {
		boolean platformRequest = false;
		try {
			platformRequest = midlet.app.platformRequest(url);
			if (platformRequest) {
				midlet.app.notifyDestroyed();
			}
		} catch (ConnectionNotFoundException e) {
			String str1 = "Error Found";
			String str2 = "Please check your connection settings...";
			showAlert(str1, str2);
		} catch (SecurityException ex) {
			String str1 = "Error Found";
			String str2 = "Please check your connection settings...";
			showAlert(str1, str2);
		} catch (Exception e) {
			String str1 = "Error Found";
			String str2 = "Please check your connection settings...";
			showAlert(str1, str2);
		}
		return platformRequest;
	}

	/**
	 * A null message is replaced with fallback text; the FOREVER timeout keeps the alert up until
	 * the dismiss command is used.
	 */
	private static void showAlert(String title, String string) {
		try {
			if (string == null)
				string = "serVer Responce is Null";
			System.out.println("show Alert = " + string);
			Alert a = new Alert(title, string, null, AlertType.INFO);
			a.setTimeout(Alert.FOREVER);
			a.addCommand(Alert.DISMISS_COMMAND);
			showScreen(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void showScreen(Displayable d) {
		midlet.app.showScreen(d);
	}

	/**
	 * initialize runs before mainScreen is shown.
	 */
	protected static void showEngineScreen() {
		midlet.initialize();
		midlet.app.showScreen(midlet.mainScreen);
	}

	protected static void exitApp() {
		midlet.app.destroyApp(true);
	}

	/**
	 * Reads one byte at a time and casts each to char, so only single-byte characters come through
	 * intact. It returns null on any exception, including a missing resource, where
	 * getResourceAsStream yields null.
	 */
	private String readConfig() {
		String path = "/newMigitalEngine/engine_config.txt";

		System.out.println("-----------In readConfigggggg----------");
		InputStream stream = this.getClass().getResourceAsStream(path);
		StringBuffer buffer = new StringBuffer();
		try {
			int c = 0;
			while ((c = stream.read()) != -1) {
				buffer.append((char) c);
			}
			stream.close();
			System.out.println("-In read Config Data= " + buffer.toString());
			return buffer.toString();
		} catch (Exception e) {
			System.out.println("Exc in getdata_file =" + e);

			return null;

		}

	}

	/**
	 * Synchronized on the class, so only one request runs at a time across threads. Every failure
	 * returns the literal "Nodata", and callers tell success from failure through lastRequestOk.
	 */
	protected static synchronized String fetchDataFromUrl(String url) {
		try {
			lastRequestOk = false;

			System.out.println(" For getDataFromUrl LINK=  " + url);
			StringBuffer buffer = new StringBuffer();
			HttpConnection conn = null;
			try {
				conn = (HttpConnection) Connector.open(url);
			} catch (Exception e) {
				return "Nodata";
			}
			int Rcode = 0;
			try {
				Rcode = conn.getResponseCode();
			} catch (Exception e) {
				((Connection) conn).close();
				return "Nodata";
			}
			// Only status 200 is read; any other code closes the connection and reports failure.
			if (Rcode != 200) {
				((Connection) conn).close();
				return "Nodata";
			}
			InputStream stream = null;
			try {
				stream = ((InputConnection) conn).openInputStream();
			} catch (IOException ioe) {
				if (conn != null)
					((Connection) conn).close();
				return "Nodata";
			}
			// With a known Content-Length, exactly that many reads are made and -1 results are
			// skipped; otherwise the loop reads until end of stream. Each byte is cast to char.
			long length = ((ContentConnection) conn).getLength();
			try {
				if (length != -1) {
					for (int i = 0; i < length; i++) {
						int cc = stream.read();
						if (cc != -1)
							buffer.append((char) cc);
					}
				} else {
					int c = 0;
					while ((c = stream.read()) != -1) {
						stream.available();
						buffer.append((char) c);
					}
				}
			} catch (IOException ioe) {
				stream.close();
				((Connection) conn).close();
				return "Nodata";
			}
			stream.close();
			((Connection) conn).close();
			System.out.println("---------------------------");
			System.out.println("");
			System.out.println("Succseffully Response from Server::"
					+ buffer.toString());
			lastRequestOk = true;
			return buffer.toString();
		} catch (ConnectionNotFoundException e) {
			return "Nodata";
		} catch (SecurityException ex) {
			return "Nodata";
		} catch (IOException e) {
			return "Nodata";
		} catch (Exception e) {
			return "Nodata";
		}

	}

	protected static void showFreeApps() {
		try {
			openPlatformUrl(freeAppsUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// show free apps ends

	/**
	 * Reloads billing settings. A non-null link other than "null", with billing enabled, is opened
	 * directly if it starts with "http"; every other case starts the price-check thread.
	 */
	protected void handleBillingLink() {
		updateState.loadBilling();
		if (UpdateState.billingUrl != null
				&& !UpdateState.billingUrl.equals("null")
				&& UpdateState.billingEnabled) {
			try {
				System.out.println("Billing type or Link=="
						+ UpdateState.billingUrl);
				if (UpdateState.billingUrl.startsWith("http")) {
					String str = UpdateState.billingUrl;
					openPlatformUrl(str);
				} else {
					startPriceCheck();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			startPriceCheck();
		}
	}

	private void startPriceCheck() {
		try {
			Thread mfListHandler = new Thread(new PriceCheckTask(this));
			mfListHandler.start();
		} catch (Exception e) {
			System.out.println("tCheckPrice: Exception Found = " + e);
		}
	}

	/**
	 * isFreeAppsEnabled, isBillingEnabled and isAuthorized each reload from UpdateState first, so
	 * they return the latest stored value, not a cached field.
	 */
	protected static boolean isFreeAppsEnabled() {
		updateState.loadFreeApps();
		return UpdateState.freeAppsAvailable;
	}

	protected static boolean isBillingEnabled() {
		updateState.loadBilling();
		return UpdateState.billingEnabled;
	}

	protected static String getFreeAppsTitle() {
		return freeAppsTitle;
	}

	private static boolean isAuthorized() {
		updateState.loadAuthorization();
		return UpdateState.authorized;
	}

	/**
	 * Commands are matched by object identity. exitCommand comes from the invalid-config form,
	 * buyCommand and backCommand from showAppPrice, and the rest from buildMainMenu.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {
			try {
				exitApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (command == buyCommand) {
			try {
				buyAction.perform();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (command == backCommand) {
			try {
				showEngineScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (command == this.backMenuCommand) {
			try {
				showEngineScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (command == this.selectCommand
				|| command == List.SELECT_COMMAND) {
			// Indexes follow the item order in buildMainMenu: 0 About Product, 1 About Company, 2
			// Free Apps, 3 Upgraded Apps, 4 Update App.
			try {
				int index = menuList.getSelectedIndex();
				if (index == 0) {
					aboutScreen.showAbout(0);
				} else if (index == 1) {
					aboutScreen.showAbout(1);
				} else if (index == 2) {
					showFreeApps();
				} else if (index == 3) {
					// The master request runs on a separate thread, so the upgrade state read next
					// is the stored one, not the reply to this request.
					startMasterLink();
					updateState.loadUpgrade();

					aboutActive = true;

					upgradeAvailable = UpdateState.upgradeFlag;
					upgradeLink = UpdateState.upgradeUrl;

					System.out.println("**********************");
					System.out.println("-----From About---------");
					System.out.println("isUpgradedAppsAvl=" + upgradeAvailable);
					System.out.println("upgradeAppsLink=" + upgradeLink);
					System.out.println("**********************");

					boolean flag = false;
					if (upgradeAvailable && upgradeLink != null
							&& !upgradeLink.equals("null")) {
						flag = true;
						System.out.println("---------Upgrade Availbale--------");
						updateMode = false;
						upgradeMode = true;
						String str1 = "Upgrade available for";
						String str3 = "With more features!";
						messageForm.showMessage(str1, appName, str3);
						showScreen(messageForm);
						System.out.println("In engine display Canvas");
						System.out
								.println("------------------------------------");
					} else
						startMasterLink();

					// The "no upgrade" alert appears only when the message form was not shown.
					if (!flag) {
						String str1 = "Upgraded Apps";
						String str2 = "No Upgraded Apps Available";
						showAlert(str1, str2);
					}
				} else if (index == 4) {
					// Follows the same pattern as index 3, but for the force-update flag and link.
					boolean flag = false;
					System.out.println("");
					startMasterLink();
					aboutActive = true;
					updateState.loadForceUpdate();

					forceUpdateEnabled = UpdateState.forceUpdateFlag;
					forceUpdateLink = UpdateState.forceUpdateUrl;
					System.out.println("-----From About---------");
					System.out
							.println("isForceUpdateEnable="
									+ forceUpdateEnabled);
					System.out.println("forceUpdateLink=" + forceUpdateLink);
					if (forceUpdateEnabled && forceUpdateLink != null
							&& !forceUpdateLink.equals("null")) {
						flag = true;
						System.out.println("---------Update Availbale--------");
						updateMode = true;
						upgradeMode = false;
						String str1 = "Update available for";
						messageForm.showMessage(str1, appName, "");
						showScreen(messageForm);
						System.out.println("In engine display Canvas");
						System.out
								.println("------------------------------------");
					} else
						startMasterLink();

					if (!flag) {
						String str1 = "Update App";
						String str2 = "No Update Available";
						showAlert(str1, str2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Clears the old list and removes its commands before a new list is built. Because the list is
	 * IMPLICIT, selecting an item fires List.SELECT_COMMAND, which commandAction treats like
	 * selectCommand.
	 */
	protected void buildMainMenu() {
		try {
			if (menuList != null) {
				menuList.deleteAll();
				menuList.removeCommand(selectCommand);
				menuList.removeCommand(backMenuCommand);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] stringElements = new String[] { "About Product",
				"About Company", "Free Apps", "Upgraded Apps", "Update App" };
		menuList = new List(appName, List.IMPLICIT, stringElements, null);
		backMenuCommand = new Command("Back", Command.CANCEL, 1);
		selectCommand = new Command("Select", Command.OK, 5);
		menuList.addCommand(selectCommand);
		menuList.addCommand(backMenuCommand);
		menuList.setCommandListener(this);
		showScreen(menuList);

	}// end main menu

	/*----------------------Set ADS Here---------------------------*/

	protected static Image scaleImage(Image sourceImage, int targetWidth,
			int targetHeight) {

		// A null source gives null, and a source already at the target size is returned as is.
		// Otherwise a new image with alpha is built from resampled pixels.
		if (sourceImage == null)
			return null;

		if ((sourceImage.getHeight() == targetHeight)
				&& (sourceImage.getWidth() == targetWidth)) {
			return sourceImage;
		}

		Image image = Image.createRGBImage(getRGBData(sourceImage, targetWidth,
				targetHeight), targetWidth, targetHeight, true);

		// Requests a collection so the temporary pixel arrays can be freed.
		System.gc();

		return image;

	}// end image

	// nearest-neighbour resampling of the source pixels
	private static int[] getRGBData(Image sourceImage, int targetWidth,
			int targetHeight) {

		// For target pixel (j, i), the source row is i*sourceHeight/targetHeight and the column is
		// j*sourceWidth/targetWidth, both with integer division. Scaling 100 wide to 50 wide maps
		// target column 10 to source column 20.
		int sourceWidth = sourceImage.getWidth();
		int sourceHeight = sourceImage.getHeight();

		int[] sourcePixels = new int[sourceWidth * sourceHeight];
		sourceImage.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth,
				sourceHeight);

		int[] pixels = new int[targetWidth * targetHeight];

		int i, j;

		for (i = 0; i < targetHeight; i++) {
			int index = i * targetWidth;
			// Evaluated left to right, the row number is truncated before the multiplication by
			// sourceWidth, so y always falls on the start of a source row.
			int y = i * sourceHeight / targetHeight * sourceWidth;

			for (j = 0; j < targetWidth; j++) {
				pixels[index + j] = sourcePixels[y
						+ j * sourceWidth / targetWidth];
			}
		}

		return pixels;
	}

	/**
	 * Must be called before drawing; until then both ads are placed at 0 with zero width.
	 */
	protected static void setAdPositions(int width, int topY, int bottomY) {
		screenWidth = width;
		topAdY = topY;
		bottomAdY = bottomY;
	}

	/**
	 * An image is preferred over text. The highlight extends 2 px above and below the image, so a
	 * 40 px image at topAdY 10 gets a red band from y 8 with height 44. The image is centred
	 * horizontally with its top at topAdY.
	 */
	protected static void drawTopAd(Graphics g) {
		if (adsEnabled && topAdsReady) {

			if (topAdImage != null) {
				if (topAdHighlight) {
					g.setColor(highlightColor);
					g.fillRect(0, topAdY - 2, screenWidth,
							topAdImage.getHeight() + 4);
				}
				g.drawImage(topAdImage, screenWidth / 2, topAdY,
						Graphics.HCENTER | Graphics.TOP);
			} else if (topAdText != null) {
				// A white strip one font height tall goes down first, then the optional highlight,
				// then black text on top.
				g.setColor(0xffffff);
				g.fillRect(0, topAdY, screenWidth, labelFont.getHeight());
				if (topAdHighlight) {
					g.setColor(highlightColor);
					g.fillRect(0, topAdY - 2, screenWidth, labelFont
							.getHeight() + 4);
				}
				g.setColor(0x000000);
				g.drawString(topAdText, screenWidth / 2, topAdY,
						Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/**
	 * Mirrors drawTopAd but anchors at the bottom: the image's bottom edge sits at bottomAdY, and
	 * the highlight starts at bottomAdY minus the image height minus 2.
	 */
	protected static void drawBottomAd(Graphics g) {
		if (adsEnabled && bottomAdsReady) {
			if (bottomAdImage != null) {
				if (bottomAdHighlight) {
					g.setColor(highlightColor);
					g.fillRect(0, bottomAdY - bottomAdImage.getHeight() - 2,
							screenWidth, bottomAdImage.getHeight() + 4);
				}
				g.drawImage(bottomAdImage, screenWidth / 2, bottomAdY,
						Graphics.HCENTER | Graphics.BOTTOM);
			} else if (bottomAdText != null) {
				g.setColor(0xffffff);
				// The text strip fills the one-font-height band that ends at bottomAdY.
				g.fillRect(0, bottomAdY - labelFont.getHeight(), screenWidth,
						labelFont.getHeight());
				if (bottomAdHighlight) {
					g.setColor(highlightColor);
					g.fillRect(0, bottomAdY - labelFont.getHeight() - 2,
							screenWidth, labelFont.getHeight() + 4);
				}
				g.setColor(0x000000);
				g.drawString(bottomAdText, screenWidth / 2, bottomAdY
						- labelFont.getHeight(), Graphics.HCENTER
						| Graphics.TOP);
			}
		}
	}

	/**
	 * Builds the redirect URL from AdInfo.id, duc and topAdTarget; nothing happens while ads are
	 * disabled.
	 */
	protected static void clickTopAd() {
		if (adsEnabled) {
			String str = "http://portal.example/maps/JavaNew/AdsRes.aspx?id="
					+ AdInfo.id + "&DUC=" + duc + "&Target=" + topAdTarget;
			System.out.println("clickOnTopmAdd----+" + str);
			openPlatformUrl(str);
		}

	}

	/**
	 * Same as clickTopAd, but with bottomAdTarget.
	 */
	protected static void clickBottomAd() {
		if (adsEnabled) {
			String str = "http://portal.example/maps/JavaNew/AdsRes.aspx?id="
					+ AdInfo.id + "&DUC=" + duc + "&Target=" + bottomAdTarget;
			System.out.println("clickOnBottomAdd----+" + str);
			openPlatformUrl(str);
		}
	}

	protected static boolean isTopAdReady() {
		return topAdsReady;
	}

	protected static boolean isBottomAdReady() {
		return bottomAdsReady;
	}

	protected static boolean isAdsEnabled() {
		return adsEnabled;
	}

	protected static void setTopHighlight(boolean b) {
		topAdHighlight = b;
	}

	protected static void setBottomHighlight(boolean b) {
		bottomAdHighlight = b;
	}

	protected static boolean isTopHighlight() {
		return topAdHighlight;
	}

	protected static boolean isBottomHighlight() {
		return bottomAdHighlight;
	}

	/**
	 * Starts InvokeAppTask on a new thread and returns at once.
	 */
	protected static void startInvokeApp() {
		try {
			Thread instantHandler = new Thread(new InvokeAppTask());
			instantHandler.start();
		} catch (Exception e) {
			System.out.println("Tinvokeapp: Exception Found = " + e);
		}
	}

	/**
	 * Every piece before a separator is trimmed, and empty pieces are dropped, so "1##2" gives
	 * ["1","2"] and later fields shift left. A whitespace-only piece becomes "". The last piece is
	 * kept untrimmed if it is not empty. Input with no pieces gives a zero-length array.
	 */
	protected static String[] splitString(String actualString, String seperator) {
		// Converts a String with a delimiter into a String[] array
		Vector vectorOfString = new Vector();
		String workingString = actualString;
		int seperatorLength = seperator.length();
		int seperatorPosition = workingString.indexOf(seperator);
		while (seperatorPosition >= 0) {
			String individualString = workingString.substring(0,
					seperatorPosition);
			workingString = workingString
					.substring(seperatorPosition + seperatorLength);
			if (!individualString.equals(""))
				vectorOfString.addElement(individualString.trim());
			seperatorPosition = workingString.indexOf(seperator);
		}
		if (!workingString.equals(""))
			vectorOfString.addElement(workingString);

		String[] stringArray = new String[vectorOfString.size()];
		if (vectorOfString.size() > 0) {
			for (int loopIndex = 0; loopIndex < vectorOfString.size(); loopIndex++)
				stringArray[loopIndex] = (String) vectorOfString
						.elementAt(loopIndex);
			return stringArray;
		}
		return stringArray;

	}

	// holds the lock of fetchDataFromUrl, so no other request resets lastRequestOk before it is read
	static synchronized void processMasterResponse() {
		// The reply is parsed only when the request succeeded and contains '#'; otherwise strRes
		// stays null and the method returns.
		String res = fetchDataFromUrl(masterUrl);
		String strRes[] = null;
		System.out.println(" Success=" + lastRequestOk);
		System.out.println(" In hitOnMainMasterLink response= " + res);
		if (lastRequestOk) {
			if (res != null) {
				if (res.indexOf("#") != -1)
					strRes = splitString(res, "#");
			}
		}
		if (strRes != null) {
			if (strRes.length > 0) {
				for (int i = 0; i < strRes.length; i++)
					System.out.print(" " + i + "=  " + strRes[i]);
			}
		}

		try {
			if (strRes == null || strRes.equals("null") || strRes.length <= 0)
				return;
			else {
				String FUpdateStatus = "";
				String FUpdateUsegeIntrvl = "";
				String FUpgradeStatus = "";
				String FUpgradeIntrvl = "";

				// Field 0 "1" marks the file authorized; "0" clears authorization and sets
				// cracked; any other value leaves both unchanged.
				if (strRes[0].equals("1")) {
					// means File Is Authorized
					updateState.loadAuthorization();
					if (UpdateState.authorized == false)
						updateState.setAuthorized(true);
				} else if (lastRequestOk) {
					if (strRes[0].equals("0")) {
						updateState.setAuthorized(false);
						updateState.setCracked(true);

					}
				}
				// State is saved here, so authorization changes survive even if later fields are
				// missing and the outer catch ends parsing.
				updateState.saveState();
				System.out.println("");
				System.out.println(">>>>>>>File Cracked== "
						+ UpdateState.cracked);

				if (strRes[1].equals("1"))
					;

				// Billing is always stored as disabled with the link "null" at this point.
				updateState.setBilling(false, "null");

				// Field 3 is the free-apps flag and field 4 its title; a title of two or fewer
				// characters after trimming is replaced with "Free Apps".
				if (strRes[3].equals("1")) {
					// FreeAppStatus is 1
					freeAppsEnabled = true;
					freeAppsTitle = strRes[4];
					freeAppsTitle = freeAppsTitle.trim();
					if (freeAppsTitle.length() <= 2)
						freeAppsTitle = "Free Apps";
					updateState.setFreeApps(freeAppsEnabled, freeAppsTitle);
				} else {
					// FreeAppStatus is 0
					freeAppsEnabled = false;
					freeAppsTitle = "Free Apps";
					updateState.setFreeApps(freeAppsEnabled, freeAppsTitle);
				}

				// first char is the status flag, the rest the interval
				FUpdateStatus = strRes[5];
				// "115" gives status "1" and an interval of 15 days. A one-character field leaves
				// updateInterval at its previous value. A non-numeric remainder throws, and the
				// outer catch skips all later fields.
				if (FUpdateStatus.length() > 1) {
					
					FUpdateStatus = strRes[5].substring(0, 1);
					FUpdateUsegeIntrvl = strRes[5].substring(1, strRes[5]
							.length());
					int intervaldays = Integer.parseInt(FUpdateUsegeIntrvl);
					updateInterval = intervaldays;
				}

				System.out.println();
				System.out.println("fupdate: "+FUpdateStatus+
									"  FUpdateUsegeIntrvl=" + updateInterval);
				
				// Both branches store field 6 as the link; only the enabled flag differs.
				if (FUpdateStatus.equals("1")) {
					// FUpdateStatus is on
					forceUpdateEnabled = true;
					forceUpdateLink = strRes[6];
					updateState.setForceUpdate(forceUpdateEnabled,
							forceUpdateLink, updateInterval);
				} else {
					forceUpdateEnabled = false;
					forceUpdateLink = strRes[6];
					updateState.setForceUpdate(forceUpdateEnabled,
							forceUpdateLink, updateInterval);
				}
				// first char is the status flag, the rest the interval
				FUpgradeStatus = strRes[7];
				int upgradeDays = 0;
				// "07" gives status "0" and 7 days; a one-character field leaves upgradeDays at 0.
				if (FUpgradeStatus.length() > 1) {
					
					FUpgradeStatus = strRes[7].substring(0, 1);
					FUpgradeIntrvl = strRes[7].substring(1, strRes[7].length());
					upgradeDays = Integer.parseInt(FUpgradeIntrvl);
				}
				
				System.out.println();
				System.out.println("fupgrade: "+FUpgradeStatus+
									"  FUpgradeIntrvl=" + upgradeDays);
				
				// Field 8 is the upgrade link, stored whatever the flag.
				if (FUpgradeStatus.equals("1")) {
					// FUpgradeStatus is on
					upgradeAvailable = true;
					upgradeLink = strRes[8];
					updateState
							.setUpgrade(upgradeAvailable, upgradeLink, upgradeDays);
				} else {
					upgradeAvailable = false;
					upgradeLink = strRes[8];
					updateState
							.setUpgrade(upgradeAvailable, upgradeLink, upgradeDays);
				}

				int ADDTopUseTime = 0;
				int ADDBottomUseTime = 0;
				int ADDFileUseTime = 0;
				// Fields 9 to 11 are parsed in their own try. With a ten-field reply, field 9 is
				// parsed, reading field 10 throws, and fields 10 and 11 stay 0, yet setIntervals
				// still runs.
				try {
					if (strRes[9] != null)
						ADDTopUseTime = Integer.parseInt(strRes[9]);
					if (strRes[10] != null)
						ADDBottomUseTime = Integer.parseInt(strRes[10]);
					if (strRes[11] != null)
						ADDFileUseTime = Integer.parseInt(strRes[11]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateState.setIntervals(ADDTopUseTime, ADDBottomUseTime,
						ADDFileUseTime);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the price, and any reply whose lowercase form does not start with "server" is used
	 * as the price text in the message.
	 */
	static void showAppPrice(AdEngine that) {
		String str = null;
		try {
			str = fetchDataFromUrl(priceCheckUrl);
			System.out.println("showAppPrice  = " + str);
			if (str.toLowerCase().startsWith("server") == false) {
				String msg = "To get the " + AdEngine.appName + " for "
				+ str + " (inclusive all taxes) select the Buy option now.";

				// A new form and new Buy and Back commands replace the earlier ones, so
				// commandAction's identity checks match only the latest form.
				that.form = null;
				that.form = new Form("Application price");
				that.form.deleteAll();
				that.backCommand = new Command("Back", Command.CANCEL, 0);
				that.buyCommand = new Command("Buy", Command.OK, 5);
				that.form.addCommand(that.buyCommand);
				that.form.addCommand(that.backCommand);
				that.form.append(msg);
				that.form.setCommandListener(that);
				showScreen(that.form);
			} else {
				String title = "";
				String msg = "Unable to establish Connection !";
				showAlert(title, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
