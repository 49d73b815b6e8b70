package com.galvaro.storage;

/**
 * A cursor over the ids of the rows of an index that match a pattern: it is
 * started, then read like a {@link Range}.
 */
public interface FileFilter extends Range {

	/** Positions the cursor on the first matching row. */
	void start();

	/** Ends the iteration; {@link #start()} begins it again. */
	void reset();

	void close();

	/** @return the number of rows read so far */
	int getCount();

	/** @return the id of the row read last */
	int getCurrent();
}
