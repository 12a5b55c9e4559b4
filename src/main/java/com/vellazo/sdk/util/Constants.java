/*
 * Fixed values the SDK shares: the longest amount text for two payment kinds, and the pause
 * between charge queries.
 */
package com.vellazo.sdk.util;

public class Constants {

	public static final int GCOIN_AMOUNT_MAX_LENGTH = 5;
	public static final int ALIPAY_AMOUNT_MAX_LENGTH = 4;
	// Pause between two queries of a charge that is still being processed.
	public static final long QUERY_INTERVAL = 2000;
}
