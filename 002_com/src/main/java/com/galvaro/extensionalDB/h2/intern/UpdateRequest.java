package com.galvaro.extensionalDB.h2.intern;

import java.util.ArrayList;
import java.util.List;

/**
 * The two parameters of a bulk update and the IDs of the rows it visits.
 */
class UpdateRequest {
	private final Object firstParameter;
	private final Object secondParameter;
	/**
	 * Filled by the code that visits the rows, after construction. The two parameters stay fixed.
	 */
	final List<Integer> ids = new ArrayList<Integer>();

	UpdateRequest(Object firstParameter, Object secondParameter) {
		this.firstParameter = firstParameter;
		this.secondParameter = secondParameter;
	}

	Object getFirstParameter() {
		return firstParameter;
	}

	Object getSecondParameter() {
		return secondParameter;
	}
}
