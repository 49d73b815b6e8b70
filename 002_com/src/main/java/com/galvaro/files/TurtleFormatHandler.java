package com.galvaro.files;

import org.openrdf.rio.RDFFormat;

/** 
 * A handler for RDF in Turtle syntax. 
 *  
 */
public class TurtleFormatHandler extends RdfFormatHandler {

	public final static String formatName;
	
	static {
		formatName = RDFFormat.TURTLE.getName();
	}

	@Override
	protected RDFFormat getRdfFormat() {
		return RDFFormat.TURTLE;
	}

}
