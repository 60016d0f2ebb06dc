/*
 * Wraps AdEngine.processMasterResponse in a Runnable so a thread can run it.
 */
package unnamed;

final class MasterLinkTask implements Runnable {

	public void run() {
		AdEngine.processMasterResponse();
	}
}
