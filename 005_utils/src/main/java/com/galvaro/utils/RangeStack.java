package com.galvaro.utils;

/**
 * Stack of index ranges [low, high] still to be handled by an iterative sort. low() and high()
 * read the top range, pop() drops it.
 */
public class RangeStack {
	private int[] bounds;

	private int top = 0;

	/**
	 * The length of the range to be sorted gives the first capacity; the stack grows as needed.
	 */
	public RangeStack(int low, int high) {
		int n = Math.max(high - low + 1, 1);
		// Room for two ranges per bit of the length, plus two: n = 8 has 4 bits, giving 4 * 5 = 20
		// ints, ten ranges.
		bounds = new int[4 * (33 - Integer.numberOfLeadingZeros(n))];
	}

	public void push(int low, int high) {
		// Each push needs two ints; doubling keeps growth rare.
		if (top + 2 > bounds.length) {
			int[] grown = new int[bounds.length * 2];
			System.arraycopy(bounds, 0, grown, 0, top);
			bounds = grown;
		}
		bounds[top++] = low;
		bounds[top++] = high;
	}

	public void pop() {
		top -= 2;
	}

	public int low() {
		return bounds[top - 2];
	}

	public int high() {
		return bounds[top - 1];
	}

	public boolean isEmpty() {
		return top == 0;
	}
}
