/*
 * Mutable, serializable per-query settings, each set through its own plain setter. They cover
 * explain, debug, visual debug, an answer count cap, whether answers are sent, null filling, sort
 * and ordering variables, and SPARQL, SQL and no-inference markers. No setter validates its value
 * or relates it to another field.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TVariable;

public class TQueryAnnotations implements Transportable
{
   private static final long serialVersionUID = -841460328790628612L;

   private boolean _explain;
   private boolean _isDebug;
   private boolean _isVisualDebug;
   /**
    * Starts at -1; the class gives no other value a special meaning and checks no range.
    */
   private int _maxNumberOfAnswers = -1;
   /**
    * The only flag that defaults to true, so a freshly built instance sends answers.
    */
   private boolean _sendAnswers = true;
   private boolean _fillNull;
   /**
    * Set independently of _sortedByType; nothing here keeps the two arrays the same length.
    */
   private TVariable[] _sortedByVariables;
   private int[] _sortedByType;
   private TVariable[] _orderedVariables;
   /**
    * _isSPARQL and _isSQL are separate flags that may both be set; the class does not make them
    * exclusive.
    */
   private boolean _isSPARQL;
   private boolean _isSQL;
   private boolean _isInferOff;

   public boolean isExplain()
   {
      return _explain;
   }

   public void setExplain(boolean explain)
   {
      _explain = explain;
   }

   public boolean isDebug()
   {
      return _isDebug;
   }

   public void setDebug(boolean isDebug)
   {
      _isDebug = isDebug;
   }

   public boolean isVisualDebug()
   {
      return _isVisualDebug;
   }

   public void setVisualDebug(boolean isVisualDebug)
   {
      _isVisualDebug = isVisualDebug;
   }

   public int getMaxNumberOfAnswers()
   {
      return _maxNumberOfAnswers;
   }

   public void setMaxNumberOfAnswers(int maxNumberOfAnswers)
   {
      _maxNumberOfAnswers = maxNumberOfAnswers;
   }

   public boolean isSendAnswers()
   {
      return _sendAnswers;
   }

   public void setSendAnswers(boolean sendAnswers)
   {
      _sendAnswers = sendAnswers;
   }

   public boolean isFillNull()
   {
      return _fillNull;
   }

   public void setFillNull(boolean fillNull)
   {
      _fillNull = fillNull;
   }

   public TVariable[] getSortedByVariables()
   {
      return _sortedByVariables;
   }

   /**
    * Stores the array reference as given, without copying.
    */
   public void setSortedByVariables(TVariable[] sortedByVariables)
   {
      _sortedByVariables = sortedByVariables;
   }

   public int[] getSortedByType()
   {
      return _sortedByType;
   }

   public void setSortedByType(int[] sortedByType)
   {
      _sortedByType = sortedByType;
   }

   public TVariable[] getOrderedVariables()
   {
      return _orderedVariables;
   }

   public void setOrderedVariables(TVariable[] orderedVariables)
   {
      _orderedVariables = orderedVariables;
   }

   public boolean isSPARQL()
   {
      return _isSPARQL;
   }

   public void setSPARQL(boolean isSPARQL)
   {
      _isSPARQL = isSPARQL;
   }

   public boolean isSQL()
   {
      return _isSQL;
   }

   public void setSQL(boolean isSQL)
   {
      _isSQL = isSQL;
   }

   /**
    * @return whether the query is evaluated without inference
    */
   public boolean isInferOff()
   {
      return _isInferOff;
   }

   public void setInferOff(boolean isInferOff)
   {
      _isInferOff = isInferOff;
   }

}
