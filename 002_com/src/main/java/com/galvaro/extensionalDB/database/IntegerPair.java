/*
 * Holds two publicly mutable Integer values, either of which may be null, alongside the DBAccess
 * instance fixed at construction.
 */
package com.galvaro.extensionalDB.database;

public class IntegerPair {
  public IntegerPair(DBAccess dbAccess, Integer first, Integer second) {
    this.dbAccess = dbAccess;
    this.first = null;
    this.second = null;
    this.first = first;
    this.second = second;
  }

  final DBAccess dbAccess;
  
  public Integer first;
  public Integer second;
}
