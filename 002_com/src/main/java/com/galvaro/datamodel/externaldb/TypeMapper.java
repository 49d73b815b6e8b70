package com.galvaro.datamodel.externaldb;

import com.galvaro.config.IConfig;
import com.galvaro.datamodel.externaldb.dbobject.Column;
import com.galvaro.datamodel.externaldb.exception.ValueConversionException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * TypeMapper translates between database value and KAON2 Terms
 *
 */
public interface TypeMapper {
	String getColumnDefinition(String name, String type,
			String[] parameters) throws ValueConversionException;

	/**
	 * Return the SQL type declaration for the column
	 */
	String getTypeDeclaration(String kaonname, String data, String[] allowednulls) throws ValueConversionException;

	/**
	 * Check if a word is a reserved word in the database
	 * @param word Word to check
	 */
	boolean isReservedWord(String word) throws ValueConversionException;

	boolean needsQuoting(String word) throws ValueConversionException;

	/**
	 * Return the SQL Type name for the built-in data types
	 * @param sqlType Data type
	 */
	String getTypeName(int sqlType) throws ValueConversionException;

	/**
	 * Transform a KAON2 Term to a database value
	 * @param term Term to transform
	 * @param column Database column
	 */
    Object toDatabaseValue(Term term, Column column) throws ValueConversionException;
	
	/**
	 * Transform a KAON2 Term to a SQL literal
	 * @param term Term to transform
	 */
    String toLiteral(Term term, Column column) throws ValueConversionException;
	
	/**
	 * Transform a database value to KAON2 Term
	 * @param databaseValue to transform to KAON2 Term
	 */
	Term fromDatabaseValue(Object databaseValue, IConfig config) throws ValueConversionException;
	
	/**
	 * Check if a term is compatible with a database column
	 * @param term  KAON2 Term
	 * @param column Database column
	 * @return True if the KAON2 term can be mapped to the database column
	 */
	boolean isCompatible(Term term, Column column) throws ValueConversionException;
}
