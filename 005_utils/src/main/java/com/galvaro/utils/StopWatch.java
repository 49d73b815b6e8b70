package com.galvaro.utils;

/**
 * Named time measurement of a graph vertex.
 */
public class StopWatch {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
