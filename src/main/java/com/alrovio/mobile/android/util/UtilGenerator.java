package com.alrovio.mobile.android.util;

import java.util.UUID;

public class UtilGenerator {

	/**
	 * A new unique name, used for a saved photo or video.
	 */
	public static String genTransactionId() {
		return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
	}
}
