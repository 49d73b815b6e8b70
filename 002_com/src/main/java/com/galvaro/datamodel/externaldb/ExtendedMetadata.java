package com.galvaro.datamodel.externaldb;

/**
* Read database schema metadata. 
* This base interface does not contain any additional methods than DatabaseMetadata.
* Extended implementations must implement the DatabaseMetadata plus the ExtendedMetadata interface.
*
*/
public interface ExtendedMetadata extends DatabaseMetadata {
}
