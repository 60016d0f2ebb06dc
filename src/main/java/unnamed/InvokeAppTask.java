package unnamed;

/**
 * Asks the portal for ads. An answer id#topText#topTarget#bottomText#bottomTarget replaces the
 * static ads with two text ads; anything else keeps the ads on screen.
 */
final class InvokeAppTask implements Runnable {

	public void run() {
		String ads[] = AdEngine.splitString(AdEngine
				.fetchDataFromUrl(AdEngine.adsRequestUrl), "#");
		if (ads.length != 5)
			return;
		AdInfo.id = ads[0];
		AdEngine.topAdText = ads[1];
		AdEngine.topAdTarget = ads[2];
		AdEngine.bottomAdText = ads[3];
		AdEngine.bottomAdTarget = ads[4];
		AdEngine.topAdImage = null;
		AdEngine.bottomAdImage = null;
		AdEngine.topAdsReady = true;
		AdEngine.bottomAdsReady = true;
	}
}
