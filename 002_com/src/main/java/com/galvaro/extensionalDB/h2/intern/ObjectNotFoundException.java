package com.galvaro.extensionalDB.h2.intern;

/**
 * Thrown when a term or predicate has no ID in the store.
 */
class ObjectNotFoundException extends Exception {
	/**
	 * A fixed value keeps serialized instances readable while the class shape stays the same.
	 */
	private static final long serialVersionUID = 5120714592337145683L;

	ObjectNotFoundException(String msg) {
		super(msg);
	}
}
