/*
 * Tuple carrier backed by a TupleStore, either filled by draining an iterator into a new store or
 * wrapping a given one. Iteration returns stored tuples directly unless a mapping other than the
 * identity is set, in which case ProjectingTupleIterator is given the mapping, width, index, TMS
 * node and node flag. clone shares the store with the original but copies the mapping array.
 * tupleStream is not supported.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.tms.TmsNode;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;

public class JoinedTupleCarrier extends AbstractTupleCarrier implements ITupleCarrier,Serializable
{
  private static final long serialVersionUID=2158482851891415651L;
  private TupleStore data = null;
  private TmsNode tmsNode;
  private boolean withNodes;
  private static final String unsupportedMessage;
  
  /**
   * The copy shares data and index with this carrier; only mapping gets a new array, filled
   * element by element, while mappedWidth, tmsNode and withNodes are copied as values.
   */
  public Object clone()
  {
    int i = 0;
    JoinedTupleCarrier joinedtuplecarrier;
    joinedtuplecarrier = new JoinedTupleCarrier(data, arity, index);
    if(mapping != null)
    {
      joinedtuplecarrier.mapping = new int[mapping.length];
      do
      {
        if(i >= mapping.length)
          break;
        joinedtuplecarrier.mapping[i] = mapping[i];
        i++;
      } while(Tuple.loopFlag == 0);
    }
    joinedtuplecarrier.mappedWidth = mappedWidth;
    joinedtuplecarrier.tmsNode = tmsNode;
    joinedtuplecarrier.withNodes = withNodes;

    return joinedtuplecarrier;
  }
  
  /**
   * Drains it into a fresh store from TupleStoreFactory, leaving the iterator exhausted; tmsNode
   * stays null and withNodes false.
   */
  public JoinedTupleCarrier(Iterator<ITuple> it,int columns,BitSet index)
  {
    data = TupleStoreFactory.createTupleStore(columns);
    do
    {
      if(!it.hasNext())
        break;
      ITuple tuple = it.next();
      data.addTuple(tuple) ;
    } while(Tuple.loopFlag == 0);
    this.arity = columns;
    this.index = index;
  }
  
  public JoinedTupleCarrier(TupleStore s, int columns, BitSet index){
	data=s; 
    this.arity = columns;
    this.index = index;
  }
  public int size(){
	  return data.size();
  }
  public Iterator<ITuple> iterator()
  {
    // The width passed on is the larger of arity and mappedWidth, e.g. arity 2 with mappedWidth 3
    // passes 3.
    return ((mapping == null) || isIdentityProjection()) ? data.iterator() : 
      new ProjectingTupleIterator(mapping, data.iterator(), Math.max(arity, mappedWidth), index, tmsNode, withNodes);
  }

  /**
   * Raw stored tuples, ignoring any mapping.
   */
  public Iterator<ITuple> iteratorData()
  {
    return data.iterator();
  }

  /**
   * True when mapping[i] equals i at every position, e.g. {0,1,2}; {1,0} is not the identity, so
   * iterator then projects.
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
   * Lists the raw stored tuples one per line, without applying the mapping.
   */
  public String toString()
  {
    StringBuffer stringbuffer = new StringBuffer();
    Iterator<ITuple> iterator = data.iterator();
    do
    {
      if(!iterator.hasNext())
        break;
      Object obj = iterator.next();
      stringbuffer.append(obj.toString());
      stringbuffer.append("\n");
    } while(Tuple.loopFlag == 0);
    return stringbuffer.toString();
  }

  public org.semanticweb.kaon2.datalog.EdbTupleCursor tupleStream()
    throws KAON2Exception
  {
   // Always throws; tuples are read through iterator or iteratorData instead.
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
        key = 2;
        break;
      case 1:
        key = 6;
        break;
      case 2:
        key = 72;
        break;
      case 3:
        key = 126;
        break;
      default:
        key = 97;
        break;
      }
      ac[j] = (char)(ac[j] ^ key);
      j++;
    } while(ac.length > j);
    unsupportedMessage = (new String(ac)).intern();
  }

/**
 * @return a reference to the underlying TupleStore.
 */
  public TupleStore getData(){
	  return data;
  }
  public boolean isAVL(){
	return false;
  }
}
