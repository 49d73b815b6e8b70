/*
 * Turns each ITuple of a list into a new Object array of the given width, copying its arguments
 * from position 0; when withNodes is set the array has one extra last slot holding the tuple's
 * ATMS node.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;
import java.util.List;

public class TupleRowIterator
    implements Iterator<Object[]>
{
    private final boolean withNodes;
    private final Iterator<ITuple> tupleIterator;
    private final int width;

 public TupleRowIterator(List<ITuple> list ,int columns,boolean flag)
    {
        withNodes = flag;
        width = columns;
        tupleIterator = list.iterator();
    }

    public boolean hasNext()
    {
        return tupleIterator.hasNext();
    }

    public Object[] next()
    {
        ITuple ituple = tupleIterator.next();
        Object aobj[];
        if(withNodes)
        {
            aobj = new Object[width + 1];
            if(Tuple.loopFlag != 0)
                aobj = new Object[width];
        } else
        {
            aobj = new Object[width];
        }
        // Copies getArity() arguments, so width must be at least each tuple's arity; leftover
        // slots stay null, e.g. width 3 with arity 2 leaves slot 2 null.
        System.arraycopy(ituple.getArguments(), 0, aobj, 0, ituple.getArity());
        if(withNodes)
            aobj[aobj.length - 1] = ituple.getATMSNode();
        return aobj;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
