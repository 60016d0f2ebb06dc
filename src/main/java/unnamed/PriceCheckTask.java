/*
 * A Runnable that passes its engine to AdEngine.showAppPrice when run.
 */
package unnamed;

final class PriceCheckTask implements Runnable {

	private AdEngine engine;

	protected PriceCheckTask(AdEngine engine) {
		this.engine = engine;
	}

	public void run() {
		AdEngine.showAppPrice(engine);
	}
}
