package org.semanticweb.kaon2.saturation.owl;

import java.util.List;
import org.semanticweb.kaon2.saturation.Argument;

/**
 * <p>
 * This class hands out slices of a pooled array for literals; a fresh pool is allocated when the current one is full.
 * </p>
 */
public class LiteralBuffer {

	protected static final int CAPACITY=10000;

	public Argument[] items;
	public int start;

	protected Argument[] pool = new Argument[CAPACITY];
	protected int used = 0;

	public void reset() {
		this.start = 0;
	}

	public void append(final List<Argument> literalList) {
		this.reserve(literalList.size());
		int destination = this.start;
		for(int i = 0;i < literalList.size();++i)
			this.items[destination++] = literalList.get(i);
	}

	public void reserve(final int count) {
		// The new pool replaces only this buffer's reference, so arrays already handed out keep
		// their contents. With used at 9999, reserving 1 reaches 10000 and switches pools.
		if(this.used + count >= this.pool.length) {
			this.pool = new Argument[CAPACITY];
			this.used = 0;
		}
		this.items = this.pool;
		this.start = this.used;
		this.used += count;
	}

}
