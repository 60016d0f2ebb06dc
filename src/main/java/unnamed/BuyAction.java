package unnamed;

/**
 * The price form's "Buy": hands the portal's buy link to the phone.
 */
final class BuyAction {

	protected BuyAction(AdEngine engine) {
	}

	protected void perform() {
		AdEngine.openPlatformUrl("http://portal.example/scms/download/BuyApp.aspx"
				+ "?DUC=" + AdEngine.duc + "&PId=" + AdEngine.offset
				+ "&Version=" + AdEngine.version + "&BuildNo="
				+ AdEngine.buildNo + "&IMEI=" + DeviceInfo.imei);
	}
}
