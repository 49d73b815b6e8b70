package com.galvaro.extensionalDB.h2.intern;

/**
 * Dummy class to work around private constructors for synthetic access without 
 * introducing additional accessors
 * @see TermRowReader
 */
class SyntheticAccess {

}
