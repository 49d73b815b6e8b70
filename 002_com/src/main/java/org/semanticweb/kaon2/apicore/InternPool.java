package org.semanticweb.kaon2.apicore;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A pool of interned elements: <code>intern</code> returns the pooled element equal to the given one,
 * or pools the given one. Elements are held weakly, so that unused elements can be collected.
 */
public class InternPool<T extends InternableElement> {

	/**
	 * Entries whose element has been collected arrive here and are unlinked by expungeStale.
	 */
	protected final ReferenceQueue<T> queue=new ReferenceQueue<T>();
	protected Entry<T>[] buckets;
	protected int size;

	@SuppressWarnings("unchecked")
	public InternPool() {
		// The table starts at 64 buckets; resize doubles it.
		buckets=new Entry[64];
	}

	/**
	 * Returns the pooled element with the same content as the given one; if there is none, the given
	 * element is pooled and returned.
	 */
	public synchronized T intern(final T element) {
		// Stale entries are dropped first so that size and the chains reflect live elements.
		expungeStale();
		final int hash=element.computeHashCode();
		// Masking the sign bit keeps the index non-negative: a hash of -1 gives 2147483647 % 64 =
		// 63.
		final int index=(hash & 0x7FFFFFFF)%buckets.length;
		for (Entry<T> entry=buckets[index];entry!=null;entry=entry.next) {
			// The hash is checked first, then the class, then matches, since matches expects the
			// same class and hash.
			if (entry.hash==hash) {
				final T pooled=entry.get();
				// A collected element reads as null and never matches.
				if (pooled!=null && pooled.getClass()==element.getClass() && element.matches(pooled))
					return pooled;
			}
		}
		// New entries go at the head of the chain.
		buckets[index]=new Entry<T>(element,hash,buckets[index],queue);
		// With 64 buckets the 49th entry doubles the table, since 64*3/4 = 48.
		if (++size>buckets.length*3/4)
			resize();
		return element;
	}

	/**
	 * @return the elements currently in the pool
	 */
	public synchronized Collection<T> values() {
		expungeStale();
		// Collected elements are skipped, so the result may be shorter than size.
		final List<T> result=new ArrayList<T>(size);
		for (Entry<T> bucket : buckets)
			for (Entry<T> entry=bucket;entry!=null;entry=entry.next) {
				final T element=entry.get();
				if (element!=null)
					result.add(element);
			}
		return result;
	}

	/**
	 * Empties the pool.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void clear() {
		// The queue is drained so that entries of the old table are not searched for in the new
		// one.
		while (queue.poll()!=null) {
		}
		buckets=new Entry[64];
		size=0;
	}

	@SuppressWarnings("unchecked")
	protected void resize() {
		// Stored hashes are reused, so computeHashCode is not called again; chain order comes out
		// reversed.
		final Entry<T>[] newBuckets=new Entry[buckets.length*2];
		for (Entry<T> bucket : buckets) {
			Entry<T> entry=bucket;
			while (entry!=null) {
				final Entry<T> next=entry.next;
				final int index=(entry.hash & 0x7FFFFFFF)%newBuckets.length;
				entry.next=newBuckets[index];
				newBuckets[index]=entry;
				entry=next;
			}
		}
		buckets=newBuckets;
	}

	@SuppressWarnings("unchecked")
	protected void expungeStale() {
		Entry<T> stale;
		while ((stale=(Entry<T>)queue.poll())!=null) {
			// Uses the current table length, since resize may have moved the entry.
			final int index=(stale.hash & 0x7FFFFFFF)%buckets.length;
			Entry<T> previous=null;
			for (Entry<T> entry=buckets[index];entry!=null;previous=entry,entry=entry.next) {
				// Entries are compared by identity; one not found here, such as one from before
				// clear, leaves size unchanged.
				if (entry==stale) {
					if (previous==null)
						buckets[index]=entry.next;
					else
						previous.next=entry.next;
					--size;
					break;
				}
			}
		}
	}

	protected static class Entry<T> extends WeakReference<T> {
		protected final int hash;
		/**
		 * The next entry in the same bucket chain.
		 */
		protected Entry<T> next;

		protected Entry(final T element,final int hash,final Entry<T> next,final ReferenceQueue<T> queue) {
			// Registering with the queue is what lets expungeStale find this entry later.
			super(element,queue);
			this.hash=hash;
			this.next=next;
		}
	}

}
