package com.galvaro.memoryapi;

import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.k;

public class TupleIteratorAdapter implements Iterator<ITuple> {

	k cursor;

	public TupleIteratorAdapter(k cursor) {
		this.cursor = cursor;

		try {
			this.cursor.b_3();
		} catch (KAON2Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean hasNext() {
		try {
			return !cursor.f();
		} catch (KAON2Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public ITuple next() {
		try {
			if (cursor.f()) {
				return null;
			} else {
				Object[] args = cursor.e();
				cursor.g();
				Term[] data = new Term[args.length];
				System.arraycopy(args, 0, data, 0, args.length);

				return new Tuple(data);
			}
		} catch (KAON2Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void remove() {

	}

}
