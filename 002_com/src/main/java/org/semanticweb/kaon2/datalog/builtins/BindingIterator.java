/*
 * Cursor for a builtin extension that yields at most one row. open() takes the expression text
 * from the first term, evaluates it through the extension's program against all terms, and keeps
 * the row when the last argument is unbound or equals the result. moveToNextRow and closeCursor
 * both mark the cursor as past its end.
 */
package org.semanticweb.kaon2.datalog.builtins;

import java.io.IOException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class BindingIterator implements TupleCursor {

	
	final BuiltinExtension extension;
	protected final boolean[] bound;
	protected final Term[] terms;
	/**
	 * Row returned by currentRow: a copy of the terms with the evaluation result in the last slot.
	 */
	protected final Object[] values;

	protected boolean noMatch;
	protected int count;

	public BindingIterator(BuiltinExtension extension, boolean[] to){
		this.extension=extension;
		bound=to;
		terms=new Term[extension.getArity()];
		values=new Object[extension.getArity()];
		noMatch=true;
	}
	
	public Relation getExtension() {
		return extension;
	}

	public boolean[] getFlags() {
		return bound;
	}

	public int[][] getIndexPairs() {
		return null;
	}

	public Object[] getValues() {
		return terms;
	}

	public int getArity() {
	   return extension.getArity();
	}

	public void open() {
		count=0;
		noMatch=true;
		// the first argument holds the expression text
		if(terms[0] instanceof Constant) {
			Object o=((Constant)terms[0]).getValue();
			if(o instanceof String) {
				String s=(String)o;
				try{
					Term result=extension.program.parser.parse(s).evaluate(extension.program.evaluationContext,terms);
					int len=bound.length;
					// For arity 3 with the last argument bound, the row exists only if the result
					// equals terms[2]; a parse or evaluation failure leaves the cursor empty.
					if(!bound[len-1]||result.equals(terms[len-1])){
						System.arraycopy(terms,0,values, 0, len);
						values[len-1]=result;
						noMatch=false;
					}
				}catch (IOException e){
				}
				catch(KAON2Exception k){}
			}
		}
	}
	
	public void closeCursor() {
		noMatch=true;
	}
	
	public Object[] currentRow(){
		return values;
	}
	
	public boolean isAfterLast(){
		return noMatch;
	}
	
	public void moveToNextRow() {
		count++;
		noMatch=true;
	}
	
	public int getIndex(){
		return count;
	}
	
}
