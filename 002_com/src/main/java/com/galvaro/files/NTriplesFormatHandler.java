package com.galvaro.files;

import org.openrdf.rio.RDFFormat;

/** 
 * A handler for RDF in N-Triples syntax.
 *
 */
public class NTriplesFormatHandler extends RdfFormatHandler {

	public final static String formatName;
	
	static {
		formatName = RDFFormat.NTRIPLES.getName();
	}

	@Override
	protected RDFFormat getRdfFormat() {
		return RDFFormat.NTRIPLES;
	}

}
