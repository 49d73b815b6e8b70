package com.galvaro.extensionalDB.h2.intern;

/**
 * Implementation of a Tuple that can be set with null values.
 * Technically equivalent to an array, but set-able from {@link ImmutableStatus} type.
 */
class NullableTuple implements TupleView {
	private int values[];
	private boolean nullable;
	NullableTuple(int arity) { this(arity,false); }
	NullableTuple(int arity, boolean nullable) {
		values = new int[arity];
		this.nullable = nullable;
	}

	@Override
	public int getValue(int i) { return values[i]; }
	@Override
	public boolean isNull(int i) { return values[i] == -1; }
	@Override
	public int size() { return values.length; }		
	
	void setValue(int i, int value) { values[i]=value; }
	void setValueFrom(int i, ImmutableStatus status) { 
		values[i] = status.id;
		nullable = nullable || status.inserted;
	}
	@Override
	public Integer[] toArray(int arity){
		Integer[] result = new Integer[arity];
		for(int i=0; i<result.length; ++i){ if(!isNull(i)) result[i] = getValue(i); }
		return result;
	}
	public boolean hasNulls(){ return nullable; }
}
