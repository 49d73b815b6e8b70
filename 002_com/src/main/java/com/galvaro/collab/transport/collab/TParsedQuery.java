/*
 * Immutable, serializable bundle of everything a parsed query carries: the query formula, a
 * construct pattern of fact formulas, the distinguished variables, paging and sorting parameters,
 * annotations, and an array of temporary ontology changes. It validates and copies nothing, so the
 * getters return the very references given to the constructor.
 */
package com.galvaro.collab.transport.collab;

import com.galvaro.collab.transport.Transportable;
import com.galvaro.collab.transport.logic.TFactFormula;
import com.galvaro.collab.transport.logic.TFormula;
import com.galvaro.collab.transport.logic.TVariable;

public class TParsedQuery implements Transportable
{
   private static final long serialVersionUID = 8386512561016851202L;

   private final TFormula _queryFormula;
   private final TFactFormula[] _constructPattern;
   /**
    * Kept as given; the class does not check that these variables occur in the formula.
    */
   private final TVariable[] _distinguishedVariables;
   private final TQueryParams _queryParams;
   private final TQueryAnnotations _queryAnnotations;
   /**
    * Held as given; this class neither applies nor checks them.
    */
   private final TOntologyChangeData[] _temporaryChanges;

   public TParsedQuery(TFormula formula, TFactFormula[] constructPattern,
            TVariable[] distinguishedVariables, TQueryParams params,
            TQueryAnnotations annotations, TOntologyChangeData[] temporaryChanges)
   {
      _queryFormula = formula;
      _constructPattern = constructPattern;
      _distinguishedVariables = distinguishedVariables;
      _queryParams = params;
      _queryAnnotations = annotations;
      _temporaryChanges = temporaryChanges;
   }

   public TFormula getQueryFormula()
   {
      return _queryFormula;
   }

   public TFactFormula[] getConstructPattern()
   {
      return _constructPattern;
   }

   public TVariable[] getDistinguishedVariables()
   {
      return _distinguishedVariables;
   }

   public TQueryParams getQueryParams()
   {
      return _queryParams;
   }

   public TQueryAnnotations getQueryAnnotations()
   {
      return _queryAnnotations;
   }

   public TOntologyChangeData[] getTemporaryChanges()
   {
      return _temporaryChanges;
   }
}
