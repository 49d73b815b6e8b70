package com.galvaro.api.transform;

/**
 * The severity of a transformation message.
 */
public enum NMsgLevel {
	/**
	 * The values are declared from least to most severe, so their ordinal order is INFO, WARN,
	 * ERROR.
	 */
	INFO, WARN, ERROR;

	/** When set, the transformation goes on through the branches after a handled case. */
	public static boolean flowFlag;
}
