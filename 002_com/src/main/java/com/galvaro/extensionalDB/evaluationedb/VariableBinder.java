package com.galvaro.extensionalDB.evaluationedb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Variable;

import com.galvaro.internalapi.logic.PositionedTerm;

/**
 * Maps each output position to the input position of the variable it holds:
 * the variable's slot, or its place among the variables in name order when
 * the input is ordered lexicographically.
 */
class VariableBinder {

  private final int[] indexMap;

  VariableBinder(Set<Variable> variables, Map<Integer, Variable> variableMap, boolean lexicographic) {
    List<Variable> ordered = new ArrayList<Variable>(variables);
    // In lexicographic mode, a variable's index is its place in name order; for example, {Y, X}
    // gives X 0 and Y 1.
    Collections.sort(ordered, new Comparator<Variable>() {
      public int compare(Variable a, Variable b) {
        return a.getVariableName().compareTo(b.getVariableName());
      }
    });
    int width = 0;
    // The width is the highest position plus one; positions absent from variableMap keep index 0.
    for (Integer position : variableMap.keySet())
      width = Math.max(width, position.intValue() + 1);
    indexMap = new int[width];
    for (Map.Entry<Integer, Variable> entry : variableMap.entrySet()) {
      Variable variable = entry.getValue();
      // In lexicographic mode, a variable not in variables gets -1 from indexOf.
      indexMap[entry.getKey().intValue()] = lexicographic ? ordered.indexOf(variable) : ((PositionedTerm) variable).getSlot();
    }
  }

  int[] getIndexMap() {
    return indexMap;
  }

  int getWidth() {
    return indexMap.length;
  }
}
