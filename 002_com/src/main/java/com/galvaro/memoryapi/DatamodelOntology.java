/*
 * Keeps an ontology's axioms as three-argument facts in a datamodel's extensional database, with
 * one module per ontology URI. The constructor creates the module and replays its stored facts as
 * ADD events through loadAxioms. After that, beforeChanges turns each added or removed axiom into
 * an addFact or removeFacts call, writing the axiom's text through the shared formatter and
 * buffer. Each group of EDB calls runs in its own transaction, which commits only when every call
 * in it returns normally. With a null datamodel nothing is stored and every persistence method
 * returns at once.
 */
package com.galvaro.memoryapi;

import com.galvaro.datamodel.IDatamodel;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.internalapi.ITupleIterator;
import com.galvaro.util.URIUtilities;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.memoryapi.AxiomExtractorOwner;
import org.semanticweb.kaon2.util.SquaredBracketFormatter;

/**
 * Ontology whose axioms are stored as facts in the extensional database of a
 * datamodel.
 */
public class DatamodelOntology extends AxiomExtractorOwner {
	/**
	 * Decoded once at class load; index 0 names the fact predicate, indexes 1 to 3 and 5 to 6
	 * prefix log lines, and index 4 names the variable used when removing facts.
	 */
	private static final String[] messages = new String[] {
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")),
			decode(toMaskedChars("")) };

	/**
	 * Three positions: 0 holds a marker constant or a variable, 1 the axiom text and 2 the module
	 * term.
	 */
	protected PredicateSymbol factSymbol = KAON2Manager.factory()
			.predicateSymbol(messages[0].intern(), 3);

	protected StringBuilder buffer = new StringBuilder();
	/**
	 * The formatter writes into buffer, so both are reused for every axiom and the buffer must be
	 * emptied before each use.
	 */
	protected SquaredBracketFormatter formatter = new SquaredBracketFormatter(
			buffer, Namespaces.EMPTY_INSTANCE);

	protected static final boolean verbose = true;
	protected static Logger logger = Logger.getLogger(decode(toMaskedChars("")));

	/**
	 * Datamodel component which is in charge of the data being exposed in this
	 * ontology.
	 */
	protected final IDatamodel datamodel;

	/**
	 * Constructs a new instance of DatamodelOntology and loads the axioms
	 * stored for it in the datamodel.
	 * 
	 * @param datamodel
	 *            datamodel to use for axiom storage, may be null
	 * @param uri
	 *            URI of the ontology, also used to derive its module
	 */
	public DatamodelOntology(IDatamodel datamodel, String uri, String name,
			String loader, Namespaces namespaces, boolean bulkMode,
			boolean axiomMode) throws KAON2Exception {
		super(uri, name, loader, namespaces, bulkMode, axiomMode);
		this.datamodel = datamodel;
		if (this.datamodel != null) {

			this.module = URIUtilities.ontologyURIToModule(uri);
			// Set only after createModule and loadAxioms both return, so any exception rolls the
			// transaction back instead of committing a half-loaded module.
			boolean commitTransaction = false;
			try {

				datamodel.getEDB().transactionBegin();
				datamodel.getEDB().createModule(module);
				// load the axioms already stored in the module
				loadAxioms();
				commitTransaction = true;
			} finally {
				if (commitTransaction) {
					datamodel.getEDB().transactionCommit();
				} else {
					datamodel.getEDB().transactionRollback();
				}
			}
		}
	}

	/**
	 * Drops the ontology's whole module in one EDB transaction, which is rolled back if
	 * removeModule throws.
	 */
	@Override
	public void commitTransaction() throws KAON2Exception {
		if (datamodel == null)
			return;

		boolean commitTransaction = false;
		try {

			datamodel.getEDB().transactionBegin();
			datamodel.getEDB().removeModule(module);
			commitTransaction = true;

		} finally {
			if (commitTransaction) {
				datamodel.getEDB().transactionCommit();
			} else {
				datamodel.getEDB().transactionRollback();
			}
		}
	}

	/**
	 * Responds to ontology changes which should be persistently applied to the
	 * datamodel data storage component.
	 */
	@Override
	protected void beforeChanges(List<OntologyChangeEvent> events)
			throws KAON2Exception {
		if (datamodel == null)
			return;
		// prepare modifications
		boolean commitTransaction = false;
		try {
			// All events share one transaction, so an exception on any event also undoes the facts
			// written for earlier events in the same list.
			datamodel.getEDB().transactionBegin();
			for (OntologyChangeEvent event : events) {
				Axiom axiom = event.getAxiom();
				Term[] terms = new Term[factSymbol.getArity()];
				// produce string-axiom
				buffer.delete(0, buffer.length());
				axiom.accept(formatter);
				terms[1] = KAON2Manager.factory().constant(buffer.toString());
				// produce ontology-id
				terms[2] = module;

				// Change types without an entry in ordinalMap give 0 and match no case, so they
				// are skipped.
				switch (ChangeTypeOrdinals.ordinalMap[event.getChangeType()
						.ordinal()]) {
				case 1:
					terms[0] = KAON2Manager.factory().constant(
							"".intern());

					if (verbose)
						logger.info(messages[5]
								+ axiom.toString());
					datamodel.getEDB().addFact(factSymbol, new Tuple(terms));
					break;
				case 2:
					if (verbose)
						logger.info(messages[6]
								+ axiom.toString());

					// A variable instead of the marker constant leaves position 0 open in the
					// pattern, while the axiom text and module stay fixed.
					terms[0] = KAON2Manager.factory().variable(
							messages[4]);
					datamodel.getEDB().removeFacts(factSymbol, new Tuple(terms));
					break;
				}
			}
			commitTransaction = true;
		} finally {
			if (commitTransaction) {
				datamodel.getEDB().transactionCommit();
			} else {
				datamodel.getEDB().transactionRollback();
			}
		}
	}

	@Override
	public void loadOntology() throws KAON2Exception, InterruptedException {
		loadAxioms();
	}

	private synchronized void loadAxioms() throws KAON2Exception {
		if (datamodel == null)
			return;
		if (verbose)
			logger.info(messages[1] + datamodel.getEDB().getTypeInLongFormat()
					+ messages[3]
					+ ontologyURI);
		// Auto flush is off while stored facts are replayed one event at a time and is turned back
		// on afterwards.
		setAutoFlush(false);
		ITupleIterator iterator = datamodel.getEDB().tupleIterator(factSymbol,
				module, null);
		while (iterator.hasNext()) {
			ITuple it = iterator.next();
			// Argument 1 is the axiom text that beforeChanges stored as terms[1]; it is parsed
			// again with this ontology's namespaces.
			Constant c = (Constant) it.getArgument(1);
			String ax = (String) c.getValue();
			if (verbose)
				logger.info(messages[2] + ax);
			Axiom axiom = KAON2Manager.factory().axiom(ax,
					getOntologyFormatting().getNamespaces());
			applyChangesAndNotify(Collections.singletonList(new OntologyChangeEvent(
					axiom, OntologyChangeEvent.ChangeType.ADD)), false);
		}
		setAutoFlush(true);
	}

	// string constants are stored XOR-encoded
	private static char[] toMaskedChars(String s) {
		// Arrays whose length is not one are returned unchanged; a one-char array is XORed with
		// 0x6d before decode sees it.
		char[] chars = s.toCharArray();
		if (chars.length != 1)
			return chars;
		chars[0] ^= 0x6d;
		return chars;
	}

	/**
	 * XORs each char with one of five keys picked by its position modulo 5, so position 7 uses the
	 * key for case 2, then interns the result.
	 */
	private static String decode(char[] chars) {
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 86;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	public static int flag = 0;
}
