/*
 * Exposes one permission name string as a constant, grouped under a nested permission class.
 */
package alrovio.ad.component;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "alrovio.ad.layout.h.deals.permission.C2D_MESSAGE";
	}
}
