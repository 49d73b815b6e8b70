/*
 * Holds a table from FMethodCallType ordinals to the case numbers 1 to 6, so code can switch on
 * fixed integers. Any constant not set here keeps 0.
 */
package org.semanticweb.kaon2.apicore.flogic;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;

class FMethodCallTypeSwitchMap {
	
	static final int[] callTypeIndex = new int[FMethodCallType.values().length];
	
	static {
		// Each entry has its own NoSuchFieldError handler, so a constant missing at run time
		// leaves only its own slot at 0.
		try {
			callTypeIndex[FMethodCallType.NONINHERITABLE_SCALAR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			callTypeIndex[FMethodCallType.NONINHERITABLE_SET_VALUED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			callTypeIndex[FMethodCallType.INHERITABLE_SCALAR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			callTypeIndex[FMethodCallType.INHERITABLE_SET_VALUED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			callTypeIndex[FMethodCallType.SIGNATURE_SCALAR.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			callTypeIndex[FMethodCallType.SIGNATURE_SET_VALUED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
	
}
