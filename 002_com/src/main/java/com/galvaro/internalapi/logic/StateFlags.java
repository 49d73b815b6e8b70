package com.galvaro.internalapi.logic;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * Three flags that can only be set.
 */
public class StateFlags {
	private boolean first;
	private boolean second;
	private boolean third;
	public static boolean trace;
	/**
	 * Returns whether any flag is set.
	 * <p>
	 * Flips the shared manager flag when tracing is on.
	 * 
	 * @return status
	 */
	public boolean isModified() {
		final boolean flag = trace;
		final boolean ret = first || second || third;

		if (flag)
			KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;

		return ret;
	}

    public boolean isFirst() {
        return first;
    }

    public void setFirst() {
        this.first = true;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond() {
        this.second = true;
    }

    public boolean isThird() {
        return third;
    }

    public void setThird() {
        this.third = true;
    }

}
