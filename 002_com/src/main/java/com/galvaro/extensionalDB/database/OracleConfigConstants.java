package com.galvaro.extensionalDB.database;

import com.galvaro.obfuscation.ExcludePublicMembers;

/**
 * Constants for configuring the Oracle setup.
 */
@ExcludePublicMembers
public final class OracleConfigConstants {

  /**
   * The host where the DB is running
   */
  public static final String HOST = "".intern();

  /**
   * Listener port of the database
   */
  public static final String PORT = "".intern();

  /**
   * Name of the database
   */
  public static final String DBNAME = "".intern();

  /**
   * DB admin user
   */
  public static final String USER = "".intern();

  /**
   * Password of the DB admin user
   */
  public static final String PWD = "".intern();

} // end of class OracleConfigConstants
