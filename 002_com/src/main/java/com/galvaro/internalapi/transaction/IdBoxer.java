package com.galvaro.internalapi.transaction;

public interface IdBoxer {

	//converts a primitive long into a Long
	public Long boxId(long id);
	
}
