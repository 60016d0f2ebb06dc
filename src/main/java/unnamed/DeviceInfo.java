package unnamed;

/**
 * The phone's identity as the portal links send it.
 */
final class DeviceInfo {

	protected static String imei = "null";

	protected DeviceInfo(AdEngine engine) {
		String value = System.getProperty("phone.imei");
		if (value != null)
			imei = value;
	}
}
