/*
 * Narrows FlogicSerializer by overriding writeAttFacts and writeIsaFacts with empty bodies, so
 * attribute and isa facts are dropped while everything else the base serializer writes still goes
 * out. FlogicExportFormatHandler uses it through the Writer constructor.
 */
package com.galvaro.files;

import com.galvaro.datamodel.serializer.flogic.FlogicSerializer;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Literal;

class FlogicSerializerAdapter extends FlogicSerializer {

	/**
	 * Both constructors only forward to the base class.
	 */
	public FlogicSerializerAdapter(File file) throws IOException {
		super(file);
	}

	public FlogicSerializerAdapter(Writer writer) {
		super(writer);
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.serializer.flogic.FlogicSerializer#writeAttFacts(org.semanticweb.kaon2.api.Request)
	 */
	@Override
	protected void writeAttFacts(Request<Literal> attfacts) {
		// writes nothing
	}

	/* (non-Javadoc)
	 * @see com.galvaro.datamodel.serializer.flogic.FlogicSerializer#writeIsaFacts(org.semanticweb.kaon2.api.Request)
	 */
	@Override
	protected void writeIsaFacts(Request<Literal> literals) {
		// writes nothing
	}
}
