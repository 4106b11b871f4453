package alrovio.ad.layout.data;

/**
 * Values that the layouts are built for, set when the app starts.
 */
public class LayoutConfig {
	/** The screen width in pixels. */
	public static int WIDTH_DEVICE = 0;
}
