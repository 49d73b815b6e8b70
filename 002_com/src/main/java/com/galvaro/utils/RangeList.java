package com.galvaro.utils;

/**
 * RangeStack under the names of the index sort: add pushes a range, getStart and getEnd read the
 * current one, removeCurrent drops it.
 */
public class RangeList extends RangeStack {

	public RangeList(int start, int end) {
		super(start, end);
	}

	public void add(int start, int end) {
		push(start, end);
	}

	public int getStart() {
		return low();
	}

	public int getEnd() {
		return high();
	}

	public void removeCurrent() {
		pop();
	}
}
