/*
 * Orders AbstractTerm arrays element by element by their integer codes; it is Serializable so
 * sorted collections using it can be serialized.
 */
package com.galvaro.extensionalDB.basics;

import com.galvaro.apibase.logic.AbstractTerm;

import java.io.Serializable;
import java.util.Comparator;

public class CodeArrayComparator
    implements Comparator<AbstractTerm[]>, Serializable
{

 private static final long serialVersionUID = -7864251355211233609L;

 /**
  * Only aterm's length bounds the loop, so aterm1 must be at least as long; a shorter aterm that
  * matches a prefix compares equal, e.g. codes [3,5] against [3,5,9] give 0.
  */
 public int compare(AbstractTerm aterm[], AbstractTerm aterm1[])
  {
    int i = 0;
    do
    {
      if(i >= aterm.length)
        break;
      AbstractTerm term = aterm[i];
      AbstractTerm term1 = aterm1[i];
      int j1 = term.getCode();
      int k1 = term1.getCode();
      if(j1 != k1)
        return(j1 < k1 ? -1 : 1) ;
      i++;
    } while(Tuple.loopFlag == 0);
    return 0;
  }
}
