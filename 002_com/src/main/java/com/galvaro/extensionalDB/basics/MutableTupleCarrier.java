/*
 * Tuple carrier over a DynVector of ITuples, either wrapping a caller's vector or filling a new
 * one from an iterator. As in the joined carrier, iteration goes through ProjectingTupleIterator
 * only when a mapping other than the identity is set, while iteratorData and toString show the raw
 * tuples. getTuplesAsList copies into a SimpleList through whichever view applies. The vector is
 * held by reference, so clones and the constructor's caller see the same tuples.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.tms.TmsNode;
import com.galvaro.utils.ColumnCache;
import com.galvaro.utils.DynVector;
import com.galvaro.utils.SimpleList;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

public class MutableTupleCarrier extends AbstractTupleCarrier implements ITupleCarrier,Serializable
{
  private static final long serialVersionUID=2158482851891415651L;
  private DynVector<ITuple> tuples = null;
  private TmsNode tmsNode;
  private boolean withNodes;
  /**
   * One slot per column, allocated empty by the constructors that take a DynVector; the iterator
   * constructor leaves it null.
   */
  private ColumnCache[] columnCache;
  private static final String unsupportedMessage;
  
  /**
   * Reuses the same vector, index and node, but gives the copy its own mapping array; the
   * constructor called takes no projection, so mapping is filled in afterwards.
   */
  public Object clone()
  {
    int i = 0;
    MutableTupleCarrier mutabletuplecarrier;
    mutabletuplecarrier = new MutableTupleCarrier(tuples, arity, index, tmsNode, withNodes);
    if(mapping != null)
    {
      mutabletuplecarrier.mapping = new int[mapping.length];
      do
      {
        if(i >= mapping.length)
          break;
        mutabletuplecarrier.mapping[i] = mapping[i];
        i++;
      } while(Tuple.loopFlag == 0);
    }
    mutabletuplecarrier.mappedWidth = mappedWidth;
    mutabletuplecarrier.tmsNode = tmsNode;
    mutabletuplecarrier.withNodes = withNodes;

    return mutabletuplecarrier;
  }
  
  /**
   * Delegates with a null projection, so iteration returns stored tuples unchanged until mapping
   * is set.
   */
  public MutableTupleCarrier(DynVector<ITuple> dynvector, int columns, BitSet index, TmsNode tmsNode, boolean withNodes)
  {
    this(dynvector, columns, index, null, tmsNode, withNodes);
  }

  /**
   * projection may be null; the array is stored as given, so later changes to it change what
   * iteration produces.
   */
  public MutableTupleCarrier(DynVector<ITuple> dynvector, int columns, BitSet index, int[] projection, TmsNode tmsNode, boolean withNodes)
  {
    tuples = dynvector;
    this.arity = columns;
    this.index = index;
    mapping = projection;
    columnCache = new ColumnCache[columns];
    this.tmsNode = tmsNode;
    this.withNodes = withNodes;
  }
  
  /**
   * Leaves tmsNode null and withNodes false; those are the values ProjectingTupleIterator receives
   * when a mapping is later used.
   */
  public MutableTupleCarrier(DynVector<ITuple> dynvector, int columns, BitSet index)
  {
    this(dynvector, columns, index, null);
  }

  public MutableTupleCarrier(DynVector<ITuple> dynvector, int columns, BitSet index, int[] projection)
  {
    tuples = dynvector;
    this.arity = columns;
    this.index = index;
   mapping = projection;
    columnCache = new ColumnCache[columns];
  }

  
  
  
  /**
   * Copies the iterator's tuples into a new DynVector and leaves the iterator exhausted;
   * columnCache, mapping and tmsNode stay null.
   */
  public MutableTupleCarrier(Iterator<ITuple> it,int columns,BitSet index)
  {
    tuples = new DynVector();
    do
    {
      if(!it.hasNext())
        break;
      ITuple tuple = it.next();
      tuples.add( tuple) ;
    } while(Tuple.loopFlag == 0);
    this.arity = columns;
    this.index = index;
  }
  public int size(){
	  return tuples.size();
  }
  /**
   * With no mapping the stored tuples are copied; otherwise the list is filled through this
   * carrier's own iterator, so it holds projected tuples unless the mapping is the identity.
   */
  public  SimpleList<ITuple> getTuplesAsList()
  {
    SimpleList simplelist = new SimpleList();
    if(mapping == null)
    {

    	for(ITuple itple: tuples){
    		simplelist.add(itple);
    		if(Tuple.loopFlag != 0)
    		    break;
    	}
    } else
    {
 
    	for(ITuple itple: this){
    		simplelist.add(itple);
    		if(Tuple.loopFlag != 0)
    		    break;
    	}
    }
    return simplelist;
  }

  
  public Iterator<ITuple> iterator()
  {
    // Width is the larger of arity and mappedWidth, e.g. arity 2 with mappedWidth 4 passes 4.
    return ((mapping == null) || isIdentityProjection()) ? tuples.iterator() : 
      new ProjectingTupleIterator(mapping, tuples.iterator(), Math.max(arity, mappedWidth), index, tmsNode, withNodes);
  }

  public Iterator<ITuple> iteratorData()
  {
    return tuples.iterator();
  }

  /**
   * True only if mapping[i] equals i at every position, e.g. {0,1}; {2,0,1} is not the identity.
   */
  private boolean isIdentityProjection()
  {
    int i = 0;
    do
    {
      if(i >= mapping.length)
        break;
      if(mapping[i] != i)
        return false;
      i++;
    } while(Tuple.loopFlag == 0);
    return true;
  }

  /**
   * Shows the raw stored tuples, one per line, without the mapping.
   */
  public String toString()
  {
    StringBuffer stringbuffer = new StringBuffer();
    for(Object obj: tuples){
    	stringbuffer.append(obj.toString());
    	stringbuffer.append("\n");
    	if(Tuple.loopFlag != 0)
    	break;
    }

    return stringbuffer.toString();
  }

  public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream()
    throws KAON2Exception
  {
   // Always throws; tuples are read through iterator, iteratorData or getTuplesAsList instead.
   throw new UnsupportedOperationException(unsupportedMessage);
  }
  
  static 
  {
    char ac[] = "".toCharArray();
    int j = 0;
    // each character is XOR-ed with a key that repeats every five positions
    if (ac.length > 0) do
    {
      int key;
      switch(j % 5)
      {
      case 0:
        key = 105;
        break;
      case 1:
        key = 67;
        break;
      case 2:
        key = 78;
        break;
      case 3:
        key = 58;
        break;
      default:
        key = 84;
        break;
      }
      ac[j] = (char)(ac[j] ^ key);
      j++;
    } while(ac.length > j);
    unsupportedMessage = (new String(ac)).intern();
  }

  public boolean isAVL(){
	return false;
  }
}
