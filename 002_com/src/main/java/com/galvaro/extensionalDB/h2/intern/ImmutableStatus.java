package com.galvaro.extensionalDB.h2.intern;

@net.jcip.annotations.Immutable
class ImmutableStatus {
	public static final int UNDEFINED_ID = -1;
	public static final ImmutableStatus UNDEFINED = new ImmutableStatus(UNDEFINED_ID,false);
	public final int index;
	public final boolean flag;
	public ImmutableStatus(int id, boolean b) {
		index = id; flag=b;
	}
}
