package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class ExtensionIterator implements TupleCursor 
{

	protected final ExecutionContext input;
	protected final boolean[] bound;
	protected final Object[] values;
	protected final Object[] results;
	protected final ResultCursor delegate;
	protected boolean delegated;
	protected boolean exhausted;
	protected int count;
	final NamedObjectsExtension host;	
	
	public ExtensionIterator(NamedObjectsExtension Host, ExecutionContext input, boolean[] bound) 
    { 
		// Single-column cursor over the named objects of a NamedObjectsExtension. When the column
		// is bound, it yields at most the one value the caller placed in getValues() before
		// open(), and none when that value is an ArgumentBinding. When the column is unbound, it
		// materializes the host's rule model and then passes through the first column of each row
		// from the storage cursor. delegated selects which of the two sources isAfterLast and
		// moveToNextRow consult.
		host=Host;
		this.input=input;
    	// A null flags array is treated as one unbound column.
    	if (bound==null) bound=new boolean[1];
        this.bound=bound; 
        values=new Object[1]; 
        results=new Object[1];        
        // The storage cursor is created here but opened only in open(), and only on the unbound
        // path unless test mode is set.
        delegate=host.ruleModel.storage.iterator();
    }
	
    public Relation getExtension() { return host; };

    public boolean[] getFlags() { return bound; };
    
    public int[][] getIndexPairs() { return null; };

    public Object[] getValues() { return values; };

    public int getArity() { return 1; };

    public void open() throws KAON2Exception 
    { 
    	final boolean testMode=Flags.testMode;
    	
    	this.count=0;

        if(bound[0]) {
	          Object value=values[0];
	          
	          // A bound ArgumentBinding gives an empty result: exhausted is set at once, so
	          // isAfterLast is true before any row is read.
	          if (value instanceof ArgumentBinding) {
	        		results[0]=null;
	        		exhausted=true;
	        		if (testMode) {
	        			exhausted=false;
	        			results[0]=value;
	        		}
	          } else {
	        	  		exhausted=false;
	        	  		results[0]=value;
	          }
	          
	          delegated=false;
	          // In test mode the bound path falls through and also opens the storage cursor, which
	          // then takes over as the row source.
	          if (!testMode) return;
        }      
        
        // Materialization for this context comes before the storage cursor opens, so the first row
        // is read only after it has finished.
        host.ruleModel.materialize(input);        
    	delegate.open();
    	results[0]=delegate.currentRow()[0];
    	delegated=true;
    }

    public void closeCursor() throws KAON2Exception 
    {
    	exhausted=true;
    	delegated=false;
        // The delegate is closed on both paths, including the bound path where it was never
        // opened.
        delegate.closeCursor();
    }
    
    public Object[] currentRow() { return results; };

    public boolean isAfterLast() throws KAON2Exception 
    {
        if (delegated)
        	return delegate.isAfterLast();
        else
        	return exhausted;
    }

    public void moveToNextRow() throws KAON2Exception 
    {
    	final boolean testMode=Flags.testMode;
    	
    	// On the bound path a single advance exhausts the cursor, so a bound value yields exactly
    	// one row.
    	if (delegated) {
    		delegate.moveToNextRow();
    		results[0]=delegate.currentRow()[0];
    		if (testMode) exhausted=true;
    	} else
    		exhausted=true;
    	// count rises on every advance, so getIndex is the number of moves made since open.
    	count++;   
    }

    public int getIndex() throws KAON2Exception 
    {
        return count;
    }    

}
