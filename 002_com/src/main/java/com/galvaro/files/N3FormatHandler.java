package com.galvaro.files;

import org.openrdf.rio.RDFFormat;

/** 
 * A handler for RDF in N3 syntax.
 * 
 */
public class N3FormatHandler extends RdfFormatHandler {

	public final static String formatName;
	
	static {
		formatName = RDFFormat.N3.getName();
	}

	@Override
	protected RDFFormat getRdfFormat() {
		return RDFFormat.N3;
	}

}
