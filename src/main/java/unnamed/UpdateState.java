/*
 * Holds every piece of engine state in static fields, so all instances share one copy. Each setter
 * changes its fields and then calls saveState, which serialises the whole set into record 1 of the
 * store. Each load method calls load, which reads the whole set back in the same order. A load
 * should come before any setter, because saving writes whatever is in memory for every other
 * field; without a load first, the defaults would overwrite the stored values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordStore;

/**
 * The engine's saved state: the fields below, kept as one record of one RecordStore. Each set
 * call stores them all; each load call reads them all back.
 */
final class UpdateState {

	private static final String STORE_NAME = "EngineState";

	protected static boolean authorized = false;

	protected static boolean cracked = false;

	protected static boolean adsBlocked = false;

	protected static boolean billingEnabled = true;

	protected static String billingUrl = "null";

	protected static boolean freeAppsAvailable = false;

	protected static String freeAppsTitle = "Free Apps";

	protected static boolean forceUpdateFlag = false;

	protected static String forceUpdateUrl = "null";

	protected static boolean upgradeFlag = false;

	protected static String upgradeUrl = "null";

	/**
	 * The number of resetForceUpdate calls, kept across runs.
	 */
	protected static int checkCount = 0;

	/**
	 * A value of 0 means no check time has been recorded yet.
	 */
	protected static long lastCheckTime = 0;

	// seconds between ad requests
	protected static int topAdInterval = 30;

	protected UpdateState(AdEngine engine) {
	}

	protected void loadAuthorization() {
		load();
	}

	protected void loadBilling() {
		load();
	}

	protected void loadFreeApps() {
		load();
	}

	protected void loadForceUpdate() {
		load();
	}

	protected void loadUpgrade() {
		load();
	}

	protected void loadConfig() {
		load();
	}

	protected void setAuthorized(boolean value) {
		authorized = value;
		saveState();
	}

	protected void setCracked(boolean value) {
		cracked = value;
		saveState();
	}

	protected void setBilling(boolean enabled, String url) {
		billingEnabled = enabled;
		billingUrl = url;
		saveState();
	}

	protected void setFreeApps(boolean available, String title) {
		freeAppsAvailable = available;
		freeAppsTitle = title;
		saveState();
	}

	protected void setForceUpdate(boolean flag, String url, int intervalDays) {
		forceUpdateFlag = flag;
		forceUpdateUrl = url;
		saveState();
	}

	protected void setUpgrade(boolean flag, String url, int intervalDays) {
		upgradeFlag = flag;
		upgradeUrl = url;
		saveState();
	}

	// only the top-ad interval paces the ad requests
	protected void setIntervals(int topSeconds, int bottomSeconds, int fileSeconds) {
		topAdInterval = topSeconds;
		saveState();
	}

	/**
	 * Records the current time only on the first call ever, because later calls find a non-zero
	 * saved value and leave it unchanged.
	 */
	protected void touchCheckTime() {
		load();
		if (lastCheckTime == 0) {
			lastCheckTime = new Date().getTime();
			saveState();
		}
	}

	/**
	 * Reloads first so the increment applies to the stored count. For example, a saved count of 2
	 * becomes 3 and is written back.
	 */
	protected void resetForceUpdate() {
		load();
		checkCount++;
		saveState();
	}

	protected void saveState() {
		RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The write order here must match the read order in load field for field. A record
			// written without some field would make load stop at end of data, leaving the fields
			// before that point updated and the rest as they were.
			out.writeBoolean(authorized);
			out.writeBoolean(cracked);
			out.writeBoolean(adsBlocked);
			out.writeBoolean(billingEnabled);
			out.writeUTF(billingUrl);
			out.writeBoolean(freeAppsAvailable);
			out.writeUTF(freeAppsTitle);
			out.writeBoolean(forceUpdateFlag);
			out.writeUTF(forceUpdateUrl);
			out.writeBoolean(upgradeFlag);
			out.writeUTF(upgradeUrl);
			out.writeInt(checkCount);
			out.writeLong(lastCheckTime);
			out.writeInt(topAdInterval);
			byte[] data = bytes.toByteArray();
			// Passing true creates the store if it does not exist yet.
			store = RecordStore.openRecordStore(STORE_NAME, true);
			// The first save adds the record, which in a fresh store gets id 1. Every later save
			// overwrites record 1 in place, so the store never holds more than one record.
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
		} catch (Exception e) {
			// Failures are only printed. The static fields keep their new values even when the
			// store was not written.
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void load() {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);
			// An empty store leaves every field at its current value, which is the initial default
			// on a first run.
			if (store.getNumRecords() == 0)
				return;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					store.getRecord(1)));
			authorized = in.readBoolean();
			cracked = in.readBoolean();
			adsBlocked = in.readBoolean();
			billingEnabled = in.readBoolean();
			billingUrl = in.readUTF();
			freeAppsAvailable = in.readBoolean();
			freeAppsTitle = in.readUTF();
			forceUpdateFlag = in.readBoolean();
			forceUpdateUrl = in.readUTF();
			upgradeFlag = in.readBoolean();
			upgradeUrl = in.readUTF();
			checkCount = in.readInt();
			lastCheckTime = in.readLong();
			topAdInterval = in.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	/**
	 * Closing errors are printed and swallowed, so they never replace an exception from the save
	 * or load itself.
	 */
	private static void close(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
