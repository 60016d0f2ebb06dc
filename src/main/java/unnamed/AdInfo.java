package unnamed;

/**
 * The id of the ads on screen, sent back by the click links.
 */
final class AdInfo {

	protected static String id = "0";
}
