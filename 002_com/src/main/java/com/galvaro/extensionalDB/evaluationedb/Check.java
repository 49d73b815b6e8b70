package com.galvaro.extensionalDB.evaluationedb;

public interface Check {

	/**
	 * @return true iff all checks pass
	 */
	public boolean matches();

}
