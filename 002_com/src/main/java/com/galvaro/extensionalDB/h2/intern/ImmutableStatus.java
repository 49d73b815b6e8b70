/*
 * Immutable pair of a term ID and an inserted flag. NullableTuple.setValueFrom copies the id and
 * ORs the flag into its nullable marker.
 */
package com.galvaro.extensionalDB.h2.intern;

@net.jcip.annotations.Immutable
class ImmutableStatus {
	public static final int UNDEFINED_ID = -1;
	/**
	 * Uses -1, which NullableTuple.isNull reads as a null value.
	 */
	public static final ImmutableStatus UNDEFINED = new ImmutableStatus(UNDEFINED_ID,false);
	public final int id;
	public final boolean inserted;
	public ImmutableStatus(int id, boolean inserted) {
		this.id = id; this.inserted=inserted;
	}
}
