/*
 * Converts the Literal axioms of a KAON2 ontology into RDF-style literals, each handed to an
 * ITransformAxiomHandler, and reports anything it cannot convert through an ITransformMsgHandler.
 * transform counts the literals for progress reporting and sends each one by its predicate to a
 * transform helper. The helpers turn arguments into URI terms with saveURI, or into value/datatype
 * pairs with getRDFLiteral, and emit results through storeLiteral. A ProcessingException from a
 * helper becomes an ERROR message for that literal only. The axiom classes in
 * UNSUPPORTED_AXIOM_TYPES are then scanned only to report them, and interrupt() shares
 * _interruptFlag with a running transform.
 */
package com.galvaro.api.transform;

import com.galvaro.api.transform.util.CalendarUtil;
import com.galvaro.api.transform.util.URITermConverter;
import com.galvaro.apibase.NoOpProgressListener;
import com.galvaro.exception.TransformException;
import com.galvaro.files.rdf.imp.TermConverter;
import com.galvaro.files.rdf.shared.AttributePredicates;
import com.galvaro.files.rdf.shared.NURIConstants;
import com.galvaro.files.rdf.shared.OntologyPredicates;
import com.galvaro.files.rdf.shared.RDFConstants;
import com.galvaro.utils.StringUtil;

import java.util.HashSet;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * This transformer converts a FLO ontology to an RDF ontology.
 * 
 */
public class FLO2RDFSimpleTransform implements ITransform {

	protected static final boolean USE_INT_HEURISTIC = true;

	/**
	 * Set by interrupt() and polled once per literal in the main loop of transform, so a running
	 * transformation can be stopped between literals.
	 */
	private final InterruptFlag _interruptFlag;

	public FLO2RDFSimpleTransform() {
		_interruptFlag = new InterruptFlag();
	}

	/**
	 * axiom types, which cannot be transformed and are only reported
	 */
	private static final Class<Axiom>[] UNSUPPORTED_AXIOM_TYPES = //
	new Class[] { //
			OWLAxiom.class, //
			Rule.class, //
			Implication.class, //
			Forall.class, //
			Exists.class, //
			Equivalence.class, //
			Disjunction.class, //
			DefaultNegation.class, //
			Conjunction.class, //
			ClassicalNegation.class, //
	};

	/**
	 * predicates, which are ignored during the transformation
	 */
	protected static final Set<String> PREDICATES_INTERNAL = new HashSet<String>();

	/**
	 * predicates, for which a warning is reported
	 */
	protected static final Set<String> PREDICATES_MAPPING = new HashSet<String>();

	/**
	 * predicates, for which an info message is reported
	 */
	protected static final Set<String> PREDICATES_CATEGORY = new HashSet<String>();

	/**
	 * initialise {@link #PREDICATES_INTERNAL}, {@link #PREDICATES_MAPPING},
	 * {@link #PREDICATES_CATEGORY}
	 */
	static {
		// Keys are a predicate name followed by its arity, matching the key built in transform.
		// These sets are filled before encodedStrings, which is declared later, so nothing here
		// may read encodedStrings.
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));
		PREDICATES_INTERNAL.add(decodeToString(XOR("")));

		PREDICATES_MAPPING.add(decodeToString(XOR("")));
		PREDICATES_MAPPING.add(decodeToString(XOR("")));
		PREDICATES_MAPPING.add(decodeToString(XOR("")));
		PREDICATES_MAPPING.add(decodeToString(XOR("")));
		PREDICATES_MAPPING.add(decodeToString(XOR("")));

		PREDICATES_CATEGORY.add(decodeToString(XOR("")));
		PREDICATES_CATEGORY.add(decodeToString(XOR("")));
		PREDICATES_CATEGORY.add(decodeToString(XOR("")));
		PREDICATES_CATEGORY.add(decodeToString(XOR("")));
	}

	/**
	 * Accepts only a zero-arity term whose constant value is a String and otherwise throws
	 * ProcessingException. transformMeta calls this, so the failure becomes an ERROR message for
	 * that literal.
	 */
	private void checkLanguage(final Term lang) throws ProcessingException {
		assert lang != null;
		if (!(lang.getArity() == 0 && ((Constant) lang).getValue() instanceof String)) {
			throw new ProcessingException(encodedStrings[12] + lang);
		}
	}

	/**
	 * Returns {value, datatype}, and a null datatype means the term is not a literal and the value
	 * slot holds saveURI(t). isValidLiteral and both callers rely on that null.
	 */
	private Term[] getRDFLiteral(final Term t) throws ProcessingException {
		final boolean flowFlag = NMsgLevel.flowFlag;
		assert t != null;

		final Term[] ret = new Term[] { null, null }; // result
		l1: {
			if (t.getArity() == 0) {
				final Object o = ((Constant) t).getValue();
				l2: {
					if (o instanceof Double) {
						// handle numbers
						ret[0] = t;
						final Double value = ((Double) o);
						// Whole doubles are typed xsd:integer: 3.0 equals intValue 3, while 3.5
						// becomes xsd:double. Values beyond int range, such as 1e10, clamp in
						// intValue and so fall to xsd:double.
						if (value.doubleValue() == value.intValue()) {
							ret[1] = NURIConstants.XSD_INTEGER.getTerm();
							if (flowFlag) {
								ret[1] = NURIConstants.XSD_DOUBLE.getTerm();
							}
						} else {
							ret[1] = NURIConstants.XSD_DOUBLE.getTerm();
						}
						if (!flowFlag) {
							break l2;
						}
					}
					if (o instanceof String) {
						// handle strings
						final String v = o.toString();
						// Surrounding quotes are removed from the stored value. Strings get
						// RDFConstants.getEmpty() as datatype, which is non-null and so still
						// counts as a literal.
						if (StringUtil.isQuoted(v)) {
							ret[0] = KAON2Manager.factory().constant(StringUtil.unQuote(v));
							if (flowFlag) {
								ret[0] = t;
							}
						} else {
							ret[0] = t;
						}
						ret[1] = RDFConstants.getEmpty();
					}
					// don't handle other types...
				}
				// With flowFlag off, a constant never reaches the calendar check. A constant of
				// any other value type leaves the datatype null and is later turned into a URI.
				if (!flowFlag) {
					break l1;
				}
			}
			// handle date types
			if (CalendarUtil.isCalendar(t)) {
				final XMLGregorianCalendar cal = CalendarUtil.createCalendar(t);
				final QName q = cal.getXMLSchemaType();
				ret[0] = KAON2Manager.factory().constant(cal.toString());
				ret[1] = TermConverter.qnameToTerm(q);
			}
		}
		if (ret[1] == null) {
			// not a literal: use as URI
			ret[0] = saveURI(t);
		}
		return ret;
	}

	/**
	 * True only for a zero-arity term whose constant value equals o. transformDomainRange uses it
	 * to test whether the cardinality arguments hold the default bounds.
	 */
	private boolean matchConstant(final Term term, final Object o) {
		assert term != null;
		return term.getArity() == 0 && ((Constant) term).getValue().equals(o);
	}

	/**
	 * Creates a positive literal of the predicate with the given arguments and
	 * passes it to the handler.
	 */
	private void storeLiteral(final ITransformAxiomHandler handler, final Predicate p, final Term... args)
			throws TransformException {
		// The argument count must equal the predicate arity, or a mismatch reaches the handler.
		assert handler != null && p != null && p.getArity() == args.length;

		final Literal l = KAON2Manager.factory().literal(true, p, args);
		handler.setAxiom(l);
	}

	/**
	 * The handler's start is called before reading, and its end in finally, so the handler is
	 * closed even when the transformation fails. A null progress listener or message handler is
	 * replaced by one that does nothing.
	 */
	public void transform(final Ontology ontology, final ITransformAxiomHandler axiomHandler,
			ITransformMsgHandler msgHandler, ProgressListener progressListener) throws TransformException,
			InterruptedException {
		final boolean flowFlag = NMsgLevel.flowFlag;

		assert ontology != null && axiomHandler != null;
		if (progressListener == null) {
			progressListener = new NoOpProgressListener();
		}
		if (msgHandler == null) {
			msgHandler = new ITransformMsgHandler() {
				public void setMsg(final String s, final NMsgLevel level, final Axiom axiom) {
					// do nothing
				}
			};
		}
		Cursor cursor = null;
		try {
			progressListener.operationStarted();
			axiomHandler.start();

			// get the number of FLOGIC axioms
			final Request request = ontology.createAxiomRequest(Literal.class);
			// The Literal count is the total for workUnitCompleted. The unsupported-axiom scan
			// below does not add to it.
			final int numberOfWorkUnits = request.size();

			int numberDone = 0;
			cursor = request.openCursor();
			while (cursor.hasNext()) {
				_interruptFlag.checkInterrupted();
				final Literal l = (Literal) cursor.next();
				final Predicate p = l.getPredicate();
				l2: {
					try {
						// With flowFlag off, each matched predicate ends handling of the literal
						// at the break. Only unmatched predicates reach the key-based reporting
						// below.
						if (OntologyPredicates.DIRECTISA.getPredicate().equals(p)) {
							transformInstance(l, axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.DIRECTSUB.getPredicate().equals(p)) {
							transformSubClass(l, axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.DOCUMENTATION.getPredicate().equals(p)) {
							transformMeta(l, NURIConstants.COMMENT.getTerm(), axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.REPRESENTATION.getPredicate().equals(p)) {
							transformMeta(l, NURIConstants.LABEL.getTerm(), axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.ATT.getPredicate().equals(p)) {
							transformAssertions(l, axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.DIRECTATTTYPE.getPredicate().equals(p)) {
							transformDomainRange(l, ontology, axiomHandler, msgHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.CONCEPT.getPredicate().equals(p)) {
							transformConcepts(l, axiomHandler);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.RELATION_PROPERTY.getPredicate().equals(p)) {
							msgHandler.setMsg(encodedStrings[11], NMsgLevel.WARN, l);
							if (!flowFlag) {
								break l2;
							}
						}
						if (OntologyPredicates.INVERSE.getPredicate().equals(p)) {
							msgHandler.setMsg(encodedStrings[7], NMsgLevel.WARN, l);
							if (!flowFlag) {
								break l2;
							}
						}
						final PredicateSymbol ps = l.getPredicateSymbol();
						// For example a predicate named foo with arity 2 gives the key foo2.
						final String key = ps.getName() + ps.getArity();
						// internal predicates are ignored
						if (!PREDICATES_INTERNAL.contains(key)) {
							if (PREDICATES_MAPPING.contains(key)) {
								msgHandler.setMsg(encodedStrings[10], NMsgLevel.WARN, l);
								if (!flowFlag) {
									break l2;
								}
							}
							if (PREDICATES_CATEGORY.contains(key)) {
								msgHandler.setMsg(encodedStrings[4], NMsgLevel.INFO, l);
								if (flowFlag) {
									msgHandler.setMsg(encodedStrings[8], NMsgLevel.WARN, l);
								}
							} else {
								msgHandler.setMsg(encodedStrings[8], NMsgLevel.WARN, l);
							}
						}
					} catch (ProcessingException e) {
						// Conversion problems are per literal: they are reported and the loop goes
						// on to the next literal.
						msgHandler.setMsg(e.getMessage(), NMsgLevel.ERROR, l);
					}
				}
				progressListener.workUnitCompleted(++numberDone, numberOfWorkUnits);
				if (flowFlag) {
					break;
				}
			}
			cursor.close();
			// The cursor is opened per type and closed after use. This loop does not poll the
			// interrupt flag.
			for (final Class<Axiom> t : UNSUPPORTED_AXIOM_TYPES) {
				final Cursor axiomCursor = ontology.createAxiomRequest(t).openCursor();
				while (axiomCursor.hasNext()) {
					final Axiom axiom = (Axiom) axiomCursor.next();
					l5: {
						if (t.equals(Rule.class)) {
							// A rule with an empty head gets an INFO message, while other rules
							// get a warning. With flowFlag off, rules skip the generic per-type
							// message below.
							if (((Rule) axiom).getHeadLength() == 0) {
								msgHandler.setMsg(encodedStrings[5], NMsgLevel.INFO, axiom);
								if (flowFlag) {
									msgHandler.setMsg(encodedStrings[6], NMsgLevel.WARN, axiom);
								}
							} else {
								msgHandler.setMsg(encodedStrings[6], NMsgLevel.WARN, axiom);
							}
							if (!flowFlag) {
								break l5;
							}
						}
						// The message begins with the axiom class's simple name, for example
						// Disjunction.
						msgHandler.setMsg(t.getSimpleName() + encodedStrings[9], NMsgLevel.WARN, axiom);
					}
					if (flowFlag) {
						break;
					}
				}
				axiomCursor.close();
				if (flowFlag) {
					break;
				}
			}
			progressListener.operationCompleted();
		} catch (KAON2Exception e) {
			// Storage errors abort the whole run and are wrapped as TransformException, after the
			// listener is told the operation was aborted.
			progressListener.operationAborted();
			throw new TransformException(e);
		} finally {
			axiomHandler.end();
			// A close failure here is swallowed so it does not replace an exception already
			// leaving the try block.
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (KAON2Exception e) {
			}
		}
	}

	/**
	 * Normalises any term to the namespace form of its URI. It is used for subjects, predicates,
	 * classes and non-literal values.
	 */
	private Term saveURI(final Term t) {
		return URITermConverter.toNSTermRDF(URITermConverter.toURI(t));
	}

	/**
	 * Declares the concept argument as a class: TYPE(concept, CLASS).
	 */
	private void transformConcepts(final Literal l, final ITransformAxiomHandler axiomHandler) throws TransformException {
		assert l != null && axiomHandler != null;
		final Term clazz = saveURI(l.getArgument(0));
		storeLiteral(axiomHandler, AttributePredicates.TYPE.getPredicate(), clazz, NURIConstants.CLASS.getTerm());
	}

	/**
	 * A literal third argument becomes ATT_LITERAL with value and datatype. Otherwise it becomes
	 * ATT_RESOURCE pointing at the URI that getRDFLiteral already put in arg2[0].
	 */
	private void transformAssertions(final Literal l, final ITransformAxiomHandler axiomHandler) throws ProcessingException,
			TransformException {
		assert l != null && axiomHandler != null;
		final Term subj = saveURI(l.getArgument(0));
		final Term pre = saveURI(l.getArgument(1));
		final Term[] arg2 = getRDFLiteral(l.getArgument(2));

		if (isValidLiteral(arg2)) {
			// use as literal
			storeLiteral(axiomHandler, AttributePredicates.ATT_LITERAL.getPredicate(), subj, pre, arg2[0], arg2[1]);
			if (!NMsgLevel.flowFlag) {
				return;
			}
		}
		// use as object property
		storeLiteral(axiomHandler, AttributePredicates.ATT_RESOURCE.getPredicate(), subj, pre, arg2[0]);
	}

	/**
	 * Arguments are domain, attribute, range, min and max cardinality. Cardinalities other than
	 * the default CARD_MIN/CARD_MAX only cause a warning, since RDF domain/range cannot express
	 * them.
	 */
	private void transformDomainRange(final Literal l, final Ontology ontology, final ITransformAxiomHandler axiomHandler,
			final ITransformMsgHandler msgHandler) throws TransformException {
		assert l != null && axiomHandler != null && ontology != null && msgHandler != null;
		final Term domain = saveURI(l.getArgument(0));
		final Term attribute = saveURI(l.getArgument(1));
		final Term range = saveURI(l.getArgument(2));
		final Term minCard = l.getArgument(3);
		final Term maxCard = l.getArgument(4);
		if (!matchConstant(minCard, RDFConstants.CARD_MIN) || !matchConstant(maxCard, RDFConstants.CARD_MAX)) {
			msgHandler.setMsg(encodedStrings[15], NMsgLevel.WARN, l);
		}
		try {
			final Request cons = ontology.createAxiomRequest(Literal.class);
			// The request is narrowed to DIRECTATTTYPE literals whose argument at position 1 is
			// this attribute term. More than one entry from get(0, 3) produces a warning.
			cons.setCondition(encodedStrings[17], OntologyPredicates.DIRECTATTTYPE.getPredicate());
			cons.setCondition(encodedStrings[14], 1, attribute);
			if (cons.get(0, 3).size() > 1) {
				msgHandler.setMsg(encodedStrings[16], NMsgLevel.WARN, l);
			}
		} catch (KAON2Exception e) {
			throw new TransformException(e);
		}
		// DOMAIN and RANGE are emitted even when warnings were reported above.
		storeLiteral(axiomHandler, AttributePredicates.DOMAIN.getPredicate(), attribute, domain);
		storeLiteral(axiomHandler, AttributePredicates.RANGE.getPredicate(), attribute, range);
	}

	/**
	 * Maps a direct instance-of literal (instance, class) to TYPE(instance, class).
	 */
	private void transformInstance(final Literal l, final ITransformAxiomHandler axiomHandler) throws TransformException {
		assert l != null && axiomHandler != null;
		final Term instance = saveURI(l.getArgument(0));
		final Term clazz = saveURI(l.getArgument(1));
		storeLiteral(axiomHandler, AttributePredicates.TYPE.getPredicate(), instance, clazz);
	}

	/**
	 * Expects subject, language and text arguments. The text must be a literal, else
	 * ProcessingException. The language term goes into the fourth slot of ATT_LITERAL, where
	 * assertions put the datatype.
	 */
	private void transformMeta(final Literal l, final Term predicate, final ITransformAxiomHandler axiomHandler)
			throws ProcessingException, TransformException {
		assert l != null && predicate != null && axiomHandler != null;
		final Term subj = saveURI(l.getArgument(0));
		final Term language = l.getArgument(1);
		final Term comment = l.getArgument(2);
		checkLanguage(language);
		final Term[] rdfComment = getRDFLiteral(comment);
		if (!isValidLiteral(rdfComment)) {
			throw new ProcessingException(encodedStrings[13] + comment);
		}
		storeLiteral(axiomHandler, AttributePredicates.ATT_LITERAL.getPredicate(), subj, predicate, rdfComment[0], language);
	}

	/**
	 * Maps a direct subclass literal (sub, super) to SUBCLASS(sub, super).
	 */
	private void transformSubClass(final Literal l, final ITransformAxiomHandler axiomHandler) throws TransformException {
		assert l != null && axiomHandler != null;
		final Term sub = saveURI(l.getArgument(0));
		final Term sup = saveURI(l.getArgument(1));
		storeLiteral(axiomHandler, AttributePredicates.SUBCLASS.getPredicate(), sub, sup);
	}

	/**
	 * @param rdfStatement
	 *            generated by {@link #getRDFLiteral(Term)}
	 * @return whether the statement has a literal type
	 */
	private boolean isValidLiteral(final Term[] rdfStatement) {
		// Only the datatype slot is tested. The string datatype from getRDFLiteral is non-null and
		// so counts as valid.
		assert rdfStatement.length == 2;
		return rdfStatement[1] != null;
	}

	/**
	 * Set an interrupt flag to stop the current transformation. The transform
	 * method in progress will stop at the earliest possible location
	 */
	public void interrupt() {
		// This sets _interruptFlag, which transform polls once per literal of its main loop.
		_interruptFlag.interrupt();
	}

	/**
	 * Returns the information about this transformation.
	 * 
	 * @return information about what this specific transformation does
	 */
	public String getInfo() {
		// The four parts are joined in the order 0, 2, 1, 3.
		return encodedStrings[0] + encodedStrings[2] + encodedStrings[1] + encodedStrings[3];
	}

	/**
	 * Message texts chosen by index in transform and its helpers. Each entry is decoded once
	 * during class loading.
	 */
	private static final String[] encodedStrings = {
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR("")),
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR("")),
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR("")),
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR("")),
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR("")),
decodeToString(XOR("")),decodeToString(XOR("")),decodeToString(XOR(""))
	};

	/**
	 * Only a one-character input is changed here, by XOR with 0x22. Longer inputs are returned as
	 * their char array unchanged.
	 */
	private static char[] XOR(final String string) {
		final char[] chars = string.toCharArray();
		// single characters are masked separately
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	/**
	 * Each char is XORed with a mask chosen by position modulo 5: index 7 gives 7 % 5 = 2, so mask
	 * 9. The array is changed in place and the result is interned, so equal decoded strings share
	 * one instance.
	 */
	private static String decodeToString(final char[] input) {
		for (int i = 0; i < input.length; i++) {
			final int mask;
			switch (i % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 101;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 34;
				break;
			}
			input[i] ^= mask;
		}
		return new String(input).intern();
	}

}
