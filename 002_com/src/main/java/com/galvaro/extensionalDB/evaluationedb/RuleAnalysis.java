/*
 * Mutable record of the results of analysing a rule; LiteralJoin reads keyValues from the first
 * analysis an EvaluationContext holds.
 */
package com.galvaro.extensionalDB.evaluationedb;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.extensionalDB.VariableLevels;
import com.galvaro.internalapi.logic.ILiteral;

/**
 * Holds the data computed while analysing a rule.
 */

public class RuleAnalysis {

  /**
   * The three variable sets start empty and are filled by whoever runs the analysis; being final,
   * they cannot be replaced, but their contents can change.
   */
  public final Set<Variable> boundVariables=new HashSet<Variable>();

  public final Set<Variable> freeVariables=new HashSet<Variable>();

  public final Set<Variable> allVariables=new HashSet<Variable>();

  public boolean hasBuiltin;
  
  public boolean hasRepeats;

  public boolean hasEquality;

  public int [] boundPositions;
  
  public VariableLevels source;

  public ILiteral literal;

  public int [][] keyPositions;

  public int [] keyValues;

  public int[][] columnMaps;

  public int arity;

  public int size;

}
