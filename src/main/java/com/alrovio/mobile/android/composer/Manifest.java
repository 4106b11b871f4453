/*
 * Holds, as a constant, the permission string this package uses for C2D messages.
 */
package com.alrovio.mobile.android.composer;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "alrovio.ad.layout.h.deals.permission.C2D_MESSAGE";
	}
}
