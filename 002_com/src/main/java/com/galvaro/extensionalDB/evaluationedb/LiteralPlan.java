package com.galvaro.extensionalDB.evaluationedb;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.internalapi.logic.ILiteral;

/**
 * The plan for evaluating one body literal: the literal, the variables bound
 * before it and the position pairs its evaluation copies and checks.
 */
public class LiteralPlan {

  public final ILiteral literal;

  /** The variables bound by the literals evaluated before. */
  public final Set<Variable> boundVariables;

  /** The number of output values. */
  public final int variableCount;

  /** The highest variable slot of the literal. */
  public final int maxVariableIndex;

  /** Pairs (input position, variable slot) that must hold equal values. */
  public final int[][] boundPositions;

  /** Output positions taken over from the input. */
  public final int[] constantPositions;

  /** Pairs (variable slot, output position) copied to the output. */
  public final int[][] variablePositions;

  /**
   * The set and arrays are stored as passed, not copied, so changing them later changes the plan.
   * For example, a boundPositions of {{0, 2}} requires input position 0 to equal slot 2.
   */
  public LiteralPlan(ILiteral literal, Set<Variable> boundVariables, int variableCount, int maxVariableIndex,
      int[][] boundPositions, int[] constantPositions, int[][] variablePositions) {
    this.literal = literal;
    this.boundVariables = boundVariables;
    this.variableCount = variableCount;
    this.maxVariableIndex = maxVariableIndex;
    this.boundPositions = boundPositions;
    this.constantPositions = constantPositions;
    this.variablePositions = variablePositions;
  }
}
