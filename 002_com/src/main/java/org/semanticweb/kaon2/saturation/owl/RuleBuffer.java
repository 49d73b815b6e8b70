package org.semanticweb.kaon2.saturation.owl;

import java.util.List;
import org.semanticweb.kaon2.saturation.Clause;

/**
 * <p>
 * This class hands out slices of a pooled array for rules; a fresh pool is allocated when the current one is full.
 * </p>
 */
public class RuleBuffer {

	protected static final int CAPACITY=10000;

	public Clause[] items;
	public int start;

	protected Clause[] pool = new Clause[CAPACITY];
	protected int used = 0;

	public void reset() {
		this.start = 0;
	}

	public void append(final List<Clause> ruleList) {
		this.reserve(ruleList.size());
		int destination = this.start;
		for(int i = 0;i < ruleList.size();++i)
			this.items[destination++] = ruleList.get(i);
	}

	public void reserve(final int count) {
		// The >= test leaves the last slot unused: with used at 9998, reserving 2 reaches 10000
		// and switches to a fresh pool.
		if(this.used + count >= this.pool.length) {
			this.pool = new Clause[CAPACITY];
			this.used = 0;
		}
		// Callers read items and start after this call to locate their slice.
		this.items = this.pool;
		this.start = this.used;
		this.used += count;
	}

}
