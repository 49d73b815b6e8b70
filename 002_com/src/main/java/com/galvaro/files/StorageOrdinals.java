/*
 * Maps each Storage ordinal to 1 for H2, 2 for ORACLE and 0 otherwise; a constant missing at
 * runtime is skipped.
 */
package com.galvaro.files;

import com.galvaro.config.IConfig;

class StorageOrdinals {
	static final int[] storageOrdinals = new int[IConfig.Storage.values().length];
	static {
		try {
			storageOrdinals[ IConfig.Storage.H2.ordinal() ] = 1;
		} catch (NoSuchFieldError ex) { }
		try {
			storageOrdinals[IConfig.Storage.ORACLE.ordinal() ] = 2;
		} catch (NoSuchFieldError ex) { }
	}
}
