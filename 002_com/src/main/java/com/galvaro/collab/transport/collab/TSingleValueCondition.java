package com.galvaro.collab.transport.collab;

/**
 * A single value condition matches one column of a predicate with a value.
 */
public class TSingleValueCondition extends TCondition{
  
  
  private static final long serialVersionUID = 935384764198787293L;
  
  /**
   * Create a condition for the given column.
   * @param column the column to filter
   * @param operator the comparison operator
   * @param filterValue the value to match
   */
  public TSingleValueCondition(String column, int operator, Object filterValue) {
    super(column, operator, filterValue);
  }
  /**
   * Create a condition for the given column.
   * @param column the column to filter
   * @param filterValue the value to match
   */
  public TSingleValueCondition(String column, Object filterValue) {
    super(column, filterValue);
  }
}
