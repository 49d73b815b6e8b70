/*
 * Turns a parsed Horn rule into axiom text, parses that text with the KAON2 axiom factory, and
 * hands every resulting Axiom to an IOListener. translateRule is the entry point: it calls
 * translateHornLiteral for each head and body literal, which in turn calls translateLiteral and
 * translateCompound for each argument. Each of these returns an identifier and emits its own
 * defining axioms first, so inner terms reach the listener before the literals and the rule that
 * refer to them. Identifiers are numbered from static counters, and rule URIs are recorded in a
 * static list, so numbering and duplicate detection are shared by every instance for the life of
 * the class.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.flogic.flparser.hornnodes.Literal;
import com.galvaro.flogic.flparser.hornnodes.Rule;
import com.galvaro.flogic.flparser.terms.Constant;
import com.galvaro.flogic.flparser.terms.FunctionTerm;
import com.galvaro.flogic.flparser.terms.TermNode;
import com.galvaro.flogic.flparser.terms.Variable;
import com.galvaro.importx.IOListener;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;

public class RuleSerializer {

	private static Logger logger = Logger.getLogger(decodeString(xorChars("")));

	/**
	 * Suffix for the next predicate-atom identifier built in translateHornLiteral; it is read
	 * before being incremented, so the first atom gets suffix 0.
	 */
	private static int predicateCount = 0;

	/**
	 * Suffix for the node identifier that translateHornLiteral returns, read before increment like
	 * the other counters.
	 */
	private static int nodeCount = 0;

	/**
	 * Suffix for compound-term identifiers from translateCompound.
	 */
	private static int termCount = 0;

	/**
	 * Numbers rules that have no URI, so each unnamed rule gets a distinct name.
	 */
	private static int symbolCount = 0;

	/**
	 * Rule URIs already translated; nothing in this class removes entries, so a later
	 * translateRule with the same URI returns at once without emitting anything.
	 */
	private static List<String> emitted = new ArrayList<String>();

	/**
	 * Identifiers of variables met while translating the current literal's arguments;
	 * translateHornLiteral replaces it with a fresh list, and it is null until that method first
	 * runs, so calling translateLiteral on a Variable before then throws NullPointerException.
	 */
	private List<String> pending;

	/**
	 * Text fragments, looked up by index, that are concatenated around identifiers and values to
	 * build the axiom syntax.
	 */
	private static final String[] strings = {
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
		decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))
	};

	/**
	 * Parses the syntax with an empty Namespaces and delivers each axiom to the listener with a
	 * null second argument; an InterruptedException is swallowed per axiom, so the remaining
	 * axioms are still delivered.
	 */
	private void readAxioms(final String syntax, final IOListener listener) throws KAON2Exception  {
		boolean shortCircuit = NewFLogicStandards.shortCircuit;
		
		// The substring drops the last character, so an empty syntax string throws
		// StringIndexOutOfBoundsException here before anything is parsed.
		logger.debug(syntax.substring(0, syntax.length() - 1));
		List<Axiom> axioms = (List<Axiom>) (List) KAON2Manager.factory().axioms(syntax, new Namespaces());
		for (Axiom a : axioms) {
			try {

				listener.axiomRead(a, null);
			} catch (InterruptedException e) {
				// do not throw this exception, just ignore it
			}
			if (shortCircuit) 
				break;
		}
	}

	private String separateChars(final String string) {
		return string.replaceAll("", strings[12]);
	}

	/**
	 * Returns the identifier naming the term and emits the axiom defining it; variable identifiers
	 * are also added to pending. Compounds emit their own axioms, so axioms stays null and nothing
	 * is read twice; any other TermNode type yields null and emits nothing.
	 */
	protected String translateLiteral(final TermNode literal, final IOListener listener, final String repId) throws KAON2Exception {
		String axioms = null;
		String id = null;
		if (literal instanceof Variable) {
			Variable variable = (Variable) literal;
			id = strings[41] + variable + "";
			pending.add(id);
			axioms = id + strings[46] + variable + strings[6] + repId + strings[10];
		} else if (literal instanceof Constant) {
			Constant constant = (Constant) literal;
			// Long is tested before double, and each kind has its own identifier prefix, so the
			// long 5 and the double 5.0 get different identifiers.
			if (constant.isLong()) {
				long value = constant.getLongValue();
				id = strings[48] + value + "";
				axioms = id + strings[45] + value + strings[44] + repId + strings[10];
			} else if (constant.isDouble()) {
				double value = constant.getDoubleValue();
				id = strings[38] + value + "";
				axioms = id + strings[45] + value + strings[40] + repId + strings[10];
			} else if (StringUtil.isQuoted((String) constant.getValue())) {
				String value = (String) constant.getValue();
				id = strings[43] + separateChars(value) + "";
				axioms = id + strings[47] + separateChars(value) + strings[6] + repId + strings[10];
			} else {
				String value = (String) constant.getValue();
				id = strings[42] + value + "";
				axioms = id + strings[39] + value + strings[6] + repId + strings[10];
			}
		} else if (literal instanceof FunctionTerm) {
			id = translateCompound((FunctionTerm) literal, listener, repId);
		}
		if (axioms != null) {
			readAxioms(axioms, listener);
		}
		return id;
	}

	/**
	 * The identifier takes termCount before the increment. The text lists the functor, the arity
	 * and each argument's identifier; nested compounds recurse first, so their axioms are read
	 * before this one.
	 */
	private String translateCompound(final FunctionTerm compound, final IOListener listener, final String repId) throws KAON2Exception {
		boolean shortCircuit = NewFLogicStandards.shortCircuit;

		String id = strings[18] + termCount;

		incrementTerms(); 

		String axioms = id + strings[13] + separateChars(compound.getFunctor()) + strings[14] + compound.getArguments().length + strings[16];
		// position where the pending atoms of this term start
		int i = pending.size();
		int current = 0;
		for (TermNode current1 : compound.getArguments()) {
			axioms = axioms + translateLiteral(current1, listener, repId);
			if (current < compound.getArguments().length - 1) {
				axioms += "";
			}
			current++;
			if (shortCircuit) break;
		}
		// Only pending entries from index i on are appended, that is, the variables found inside
		// this term's arguments. Earlier entries belong to sibling arguments, and nothing is
		// removed, so the enclosing literal still sees all of them.
		axioms += strings[17];
		// write pending axioms
		for (int j = i; j < pending.size(); j++) {
			String atom = pending.get(j);
			axioms = axioms + atom;
			if (j < pending.size() - 1) {
				axioms += "";
			}
			if (shortCircuit) break;
		}
		axioms += strings[15] + repId + strings[10];
		readAxioms(axioms, listener);
		return id;
	}

	/**
	 * Resets pending, translates every argument into trms, then picks a layout from the
	 * standard-predicate code and emits the predicate axiom followed by the node axiom; it returns
	 * the node identifier. Callers must copy pending before the next call, because the next call
	 * replaces it.
	 */
	protected String translateHornLiteral(final Literal node, final IOListener listener, final String repId) throws KAON2Exception {

		boolean shortCircuit = NewFLogicStandards.shortCircuit;

		String atom = null;
		pending = new ArrayList<String>();
		String[] trms = new String[node.getArguments().length];
		atom = strings[25] + node.getPredicateName() + strings[14] + node.getArguments().length + strings[16];
		for (int i = 0; i < node.getArguments().length; i++) {
			trms[i] = translateLiteral(node.getArguments()[i], listener, repId);
			atom = atom + trms[i];
			if (i < node.getArguments().length - 1) {
				atom += "";
			}
			if (shortCircuit) {
				KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
				break;
			}
		}
		atom += "";
		String rdf = null;
		String al;
		// Codes 0 to 3 read two argument identifiers, and codes 5, 6 and 16 read three, with
		// trms[0] placed last. A literal with fewer arguments than its code needs indexes past
		// trms. Code 4 and all other codes fall to the default layout, which uses only the atom.
		switch (NewFLogicStandards.getStandardPredicate(node.predicate, node.getArguments().length)) {
		case 0:
		case 1:
			al = strings[22] + predicateCount;
			incrementPredicates();
			rdf = al + strings[34]
			              + atom 
			              + strings[35] + trms[0] 
			                                   + strings[21] + trms[1] 
			                                                        + strings[6] + repId 
			                                                        + strings[10];
			break;
		case 2:
		case 3:
			al = strings[22] + predicateCount;
			incrementPredicates();
			rdf = al + strings[30]
			                   + atom 
			                   + strings[33] + trms[0] 
			                                        + strings[31] + trms[1] 
			                                                             + strings[6] + repId 
			                                                             + strings[10];
			break;
		case 5: 
		case 16:
			al = strings[22] + predicateCount;
			incrementPredicates();
			rdf = al + strings[29]
			                   + atom
			                   + strings[28] + trms[1]
			                                        + strings[19] + trms[2]
			                                                             + strings[31] + trms[0]
			                                                                                  + strings[6] + repId
			                                                                                  + strings[10];
			break;
		case 6:
			al = strings[22] + predicateCount;
			incrementPredicates();
			rdf = al + strings[23]
			                   + atom
			                   + strings[28] + trms[1]
			                                        + strings[36] + trms[2]
			                                                             + strings[26] + trms[0]
			                                                                                  + strings[6] + repId
			                                                                                  + strings[10];
			break;

		default:
			al = strings[22] + predicateCount;
			incrementPredicates(); 
			rdf = al + strings[24]
			                   + atom
			                   + strings[6] + repId
			                   + strings[10];
		break;
		}

		// atom now holds the node identifier, replacing the predicate-atom text, which survives
		// only inside rdf.
		atom = strings[32] + nodeCount;
		incrementNodes(); 
		String comment = (shortCircuit ? node.getComment().toString() : (node.getComment() != null ? node.getComment().toString() : strings[7]));
	// Links the node to the predicate atom al, the comment (strings[7] when there is none) and a
	// polarity flag that is true for a non-negated literal.
	String axioms = atom + strings[37] + al + strings[2] + comment + strings[27] + !node.negated;

	// append all pending atoms
	axioms += strings[20];
	for (int i = 0; i < pending.size(); i++) {
		String literal = pending.get(i);
		axioms = axioms + literal;
		if (i < pending.size() - 1) {
			axioms += "";
		}

		if (shortCircuit) break;
	}
	axioms += strings[15] +  repId + strings[10];
	// The predicate axiom is read first, because the node axiom refers to al.
	readAxioms(rdf, listener);
	readAxioms(axioms, listener);
	return atom;
	}


	/**
	 * Returns the rule's name: a symbolCount number when the rule has no URI, otherwise namespace
	 * plus local name, or the local name alone. Head literals are translated before body literals,
	 * and the rule axiom itself is read last.
	 */
	public String translateRule(final Rule rule, final String ontURI, final IOListener listener, final String repId) throws KAON2Exception {
		boolean shortCircuit = NewFLogicStandards.shortCircuit;
	
		String axiomURI = null;
		if (rule.getUri() == null) {
			axiomURI = ("" + symbolCount);
			incrementSymbols();
		} else {
			axiomURI = (shortCircuit ? rule.getUri().getLocalName() : (rule.getUri().hasNamespace() ? rule.getUri().getNamespace() + "" + rule.getUri().getLocalName() : rule.getUri().getLocalName()));
		}
		// The URI is recorded before translation, so a rule whose translation throws still counts
		// as emitted.
		if (!isEmitted(axiomURI)) { 
			remember(axiomURI);
		} else {
			return axiomURI;
		}

		String axioms = (axiomURI + strings[3] + axiomURI + strings[0] + rule.getBody().size() + strings[11] + rule.getHead().size() + strings[2] + (shortCircuit ? rule.getComment().toString() : (rule.getComment() == null ? strings[7] : rule.getComment().toString())) + strings[9]);
		List<String> head = new ArrayList<String>();
		for (int i = 0; i < rule.getHead().size(); i++) {
			String literal = translateHornLiteral(rule.getHead().elementAt(i), listener, repId);
			axioms = axioms + literal;
			if (i < rule.getHead().size() - 1) {
				axioms += "";
			}
			// Copied now because the next translateHornLiteral call replaces pending.
			head.addAll(pending);
			if (shortCircuit) 
				break;

		}
		axioms += strings[8];
		List<String> body = new ArrayList<String>();
		for (int i = 0; i < rule.getBody().size(); i++) {
			String literal = translateHornLiteral(rule.getBody().elementAt(i), listener, repId);
			axioms = axioms + literal;
			if (i < rule.getBody().size() - 1) {
				axioms += "";
			}
			body.addAll(pending);
			if (shortCircuit) 
				break;
		}
		axioms += "";
		axioms += strings[4];
		// write pending axioms for the body
		for (int j = 0; j < body.size(); j++) {
			String atom = body.get(j);
			axioms = axioms + atom;
			if (j < body.size() - 1) {
				axioms += "";
			}
			if (shortCircuit) 
				break;
		}
		axioms += "";
		axioms += strings[5];
		// write pending axioms for the head
		for (int j = 0; j < head.size(); j++) {
			String atom = head.get(j);
			axioms = axioms + atom;
			if (j < head.size() - 1) {
				axioms += "";
			}
			if (shortCircuit) 
				break;
		}
		axioms += "";
		// Body entries come first and duplicates are kept: a variable X appearing in one body
		// literal and one head literal is listed twice.
		List<String> all = new ArrayList<String>();
		all.addAll(body);
		all.addAll(head);
		axioms += strings[1];
		for (int j = 0; j < all.size(); j++) {
			String literal = all.get(j);
			axioms = axioms + literal;
			if (j < all.size() - 1) {
				axioms += "";
			}
			if (shortCircuit) 
				break;

		}
		axioms += "";
		axioms += strings[6] + repId + strings[10];
		readAxioms(axioms, listener);
		return axiomURI;
	}


	private synchronized void incrementPredicates() {
		predicateCount++;
	}

	private synchronized void decrementPredicates() {
		predicateCount--;
	}

	private synchronized void incrementNodes() {
		nodeCount++;
	}

	private synchronized void decrementNodes() {
		nodeCount--;
	}

	private synchronized void incrementTerms() {
		termCount++;
	}

	private synchronized void decrementTerms() {
		termCount--;
	}

	private synchronized void incrementSymbols() {
		symbolCount++;
	}

	private synchronized void decrementSymbols() {
		symbolCount--;
	}

	private synchronized void remember(final String id) {
		emitted.add(id);
	}

	private synchronized boolean isEmitted(final String id) {
		return emitted.contains(id);
	}

	// unmasks the single character of a one-character constant
	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x45;
		}
		return chars;
	}

	// decodes an obfuscated string constant with a position-dependent XOR key
	private static String decodeString(char[] charArray) {
		// Each character is XORed with one of five values chosen by its position modulo 5; an
		// empty array yields the interned empty string.
		int j = 0;
		if (charArray.length == 0) return new String(charArray).intern();
		do {
			charArray[j] = (char) (charArray[j] ^ (char) (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 69 : 14 : 36 : 63 : 80));
			j++;
		} while (j < charArray.length);
		return new String(charArray).intern();
	}
}
