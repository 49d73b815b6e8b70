package org.semanticweb.kaon2.dbapi;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.xml.sax.SAXException;

/******************************************************************************
 * Signals input data in an invalid format.
 ******************************************************************************/

@ExcludePublicMembers
public class InvalidFormatException extends SAXException {

}
