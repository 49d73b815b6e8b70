/*
 * Empty package-private type, used as the extra constructor parameter of RdfHandlerWriter.
 */
package com.galvaro.files.rdf.exp;

class AccessTag {

}
