/*
 * Writes the contents of a KAON2 ontology module as F-Logic text to a PrintWriter chosen at
 * construction. serialize stores the interrupt, contents and module URIs in fields and builds a
 * Namespaces object for the module. writeHeader then emits a header line, the module header (base,
 * prefixes, module namespace, imports), facts grouped by predicate, the facts of every predicate
 * symbol, and finally the rules, and flushes. The private writers read those fields, so serialize
 * must run first, and one instance holds the state of one serialization at a time. Literal output
 * goes through writeLiterals, which checks the interrupt before writing each literal.
 */
package com.galvaro.datamodel.serializer.flogic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.compiler.SerializationConstants;
import com.galvaro.datamodel.compiler.flogic.AnnotationStrippingParser;
import com.galvaro.datamodel.compiler.flogic.NamespaceExpandingParser;
import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.serializer.IDatamodelSerializer;
import com.galvaro.datamodel.serializer.NamespacesFactory;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.util.URIUtilities;
import com.galvaro.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Serializes ontology contents as F-Logic.
 */
@ExcludePublicMembers
public class FlogicSerializer implements IDatamodelSerializer {

	private static final boolean flagUnused = true;
	private static final boolean flagDisabled = false;
	private static final boolean flagEnabled = true;

	/**
	 * The logger name comes from decodeString and is fixed when the class loads.
	 */
	private static Logger logger;
	static {
		logger = Logger.getLogger(decodeString(xorTransform("")));
	}
	/**
	 * Set by serialize; every axiom and entity request made by the writers goes to these contents.
	 */
	private OntologyContents ontologyContents;

	/**
	 * Iterated by writeModuleHeader to write one import line per URI, so it must not be null when
	 * serialize runs.
	 */
	private Set<String> moduleUris;

	// state variables
	private Term moduleTerm;
	/**
	 * String form of moduleTerm, handed to StringRepresentation.toFLogic for every literal
	 * written.
	 */
	private String moduleName;
	/**
	 * All output goes to this writer; writeHeader flushes it and only close closes it.
	 */
	private PrintWriter writer;
	/**
	 * Rebuilt by each serialize call; used for the prefix lines and when rendering terms, literals
	 * and rules.
	 */
	private Namespaces namespaces;
	/**
	 * May be null, in which case writeLiterals never checks for cancellation.
	 */
	private OntologyFormatHandler.OperationInterrupt interrupt;
	/**
	 * Static, so it is shared by all instances; while it is non-zero, the loops in this class stop
	 * after their first item and the quoted-value branches print a second line. writeAttFacts may
	 * raise it.
	 */
	public static int counter;

	public FlogicSerializer() {
	}
	/**
	 * Opens the file with the charset named by SerializationConstants.ENCODING; this serializer
	 * owns the stream, and close releases it.
	 */
	public FlogicSerializer (File file) throws IOException {
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName(
				SerializationConstants.ENCODING)));
	}
	public FlogicSerializer(Writer writer) {
		this.writer = new PrintWriter(writer);
	}

	/**
	 * The config argument is not read; the writer is wrapped just as in the one-argument Writer
	 * constructor.
	 */
	public FlogicSerializer(IConfig config, Writer writer) {
		this.writer = new PrintWriter(writer);
	}

	/**
	 * Uses the caller's PrintWriter directly, so close also closes the caller's writer.
	 */
	public FlogicSerializer(PrintWriter writer) {
		this.writer = writer;
	}

	public FlogicSerializer (String filename) throws IOException {
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), Charset.forName(
				SerializationConstants.ENCODING)));
	}

	/**
	 * @param interrupt to observe whether the serialization should be canceled.
	 * @param ontologyContents - contents of a KAON2 ontology that should be written.
	 * @param moduleUris - the URIs of the modules that are written as imports.
	 * @throws IOException if something goes wrong while writing using the writer. 
	 */
	public void serialize(OntologyFormatHandler.OperationInterrupt interrupt, OntologyContents ontologyContents, Set<String> moduleUris) throws IOException, KAON2Exception, InterruptedException {
		// Snapshot of the shared counter taken on entry; the later check uses this value, not any
		// value changed during writing.
		int tagIt = counter;
		this.interrupt = interrupt;
		this.ontologyContents = ontologyContents;
		this.moduleUris = moduleUris;

		// get the module name
		moduleTerm = ontologyContents.getModule();		
		// moduleTerm must be non-null here, because toString is called on it directly.
		moduleName = moduleTerm.toString();
		
		// create the namespaces object so that the datamodel can be serialized
		namespaces = NamespacesFactory.createNamespaces(this.ontologyContents, moduleTerm);
	
		// write F-Logic
		writeHeader(ontologyContents, namespaces.getDefaultNamespace());
		// When the counter was non-zero at entry, the shared KAON2Manager.toggleFlag is inverted
		// once the whole model has been written.
		if (tagIt != 0)
			KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
	}

	/**
	 * Writes the header of a F-Logic datamodel.  
	 * 
	 * @throws InterruptedException When
	 *             Parsing has been stopped (User task)
	 * @throws KAON2Exception when
	 *             Writing (via serializer) fails
	 */
	private void writeHeader(OntologyContents ontologyContents, String baseURI) throws IOException, KAON2Exception, InterruptedException {

		// The header is assembled from fixed pieces of encodedStrings around the module term and
		// the current date, so the same module gives a different header on each run.
		final String headerMessage = 	encodedStrings[13] + 
										moduleTerm.toString() +
										encodedStrings[11] + new Date() +
										encodedStrings[12] +
										encodedStrings[15];
		// Write header message
		writer.println(headerMessage);
		logger.info(encodedStrings[16] + moduleTerm.toString() + encodedStrings[10]);
		// write module header
		boolean prefixes = this.writeBase(baseURI);

		// write data model
		writeFacts();
		writePredicateFacts();
		writeRules();

		writer.println("\n");
		
		if(prefixes)
			writer.println(encodedStrings[14]);

		// The flush makes the whole model reach the underlying writer even if close is never
		// called.
		writer.flush();
	}

	/**
	 * Writes the base URI and the prefixes if specified.
	 * 
	 * @param base the base URI
	 */
	private boolean writeBase(String base) throws KAON2Exception {
		// All of the base and prefix output is done by writeModuleHeader, and this method returns
		// false whatever it writes.
		writeModuleHeader(base);
		return false;
	}

	/**
	 * Writes the module header including any baseURI, namespace, and imports
	 * (as much as can be determined)
	 * 
	 * @throws KAON2Exception
	 */
	private void writeModuleHeader(String baseURI) throws KAON2Exception {
		// Snapshot of the shared counter, which decides below whether extra lines are printed and
		// whether loops stop early.
		int tagIt = counter;

		// write base if defined
		if (baseURI != null) {
			// A base that is already quoted is printed after encodedStrings[21] as it is; an
			// unquoted base is wrapped between encodedStrings[24] and encodedStrings[17].
			if (StringUtil.isQuoted(baseURI)) {
				writer.println(encodedStrings[21] + baseURI + "");
				if (tagIt != 0)
					writer.println(encodedStrings[24] + baseURI + encodedStrings[17]);
			} else
				writer.println(encodedStrings[24] + baseURI + encodedStrings[17]);
		}

		// write prefixes
		Iterator prefixes = namespaces.prefixes();
		// Writes one line per prefix registered in namespaces, choosing the quoted or unquoted
		// form the same way as for the base.
		while (prefixes.hasNext()) {
			String prefix = (String) prefixes.next();
			String namespace = namespaces.getNamespaceForPrefix(prefix);
			if (StringUtil.isQuoted(namespace)) {
				writer.println(encodedStrings[20] + prefix + "" + namespace + "");
				if (tagIt != 0)
					writer.println(encodedStrings[20] + prefix + encodedStrings[23] + namespace + encodedStrings[17]);
			} else
				writer.println(encodedStrings[20] + prefix + encodedStrings[23] + namespace + encodedStrings[17]);
			if (tagIt != 0)
				break;
		}

		// write namespace
		if (moduleTerm != null && !moduleTerm.toString().equals(encodedStrings[18])) {
			// The module namespace line is written only when the module term's text differs from
			// encodedStrings[18], and formatTerm renders the term using the current namespaces.
			writer.println(encodedStrings[19] + formatTerm(moduleTerm) + "");
		}
		
		// write imports
		for (Iterator<String> iter = moduleUris.iterator(); iter.hasNext();) {
			String moduleUri = iter.next();
			// Each import URI is converted to module form by URIUtilities.ontologyURIToModule
			// before it is printed.
			writer.println(encodedStrings[22] + URIUtilities.ontologyURIToModule(moduleUri) + "");
			if (tagIt != 0)
				break;
		}
	}

	/**
	 * Writes the base URI and the namespace prefixes as a single statement.
	 * 
	 * @return whether anything was written
	 */
	private boolean writePrefixes(String baseURI) throws KAON2Exception {
		// Builds the base and prefixes as a single statement: the opener encodedStrings[29] is
		// printed once before the first item, and the closer encodedStrings[30] ends the line only
		// if something was printed. With a null base and no prefixes nothing is written and false
		// is returned.
		int tagIt = counter;
		boolean outputted = false;
		
		// write base if defined
		if (baseURI != null) {
			writer.print(encodedStrings[29]);
			if (StringUtil.isQuoted(baseURI)) {
				writer.print(encodedStrings[26] + baseURI);
				if (tagIt != 0)
					writer.print(encodedStrings[28] + baseURI + '"');
			} else
				writer.print(encodedStrings[28] + baseURI + '"');
			outputted = true;
		}

		// write namespace prefixes
		Iterator prefixes = namespaces.prefixes();
		while (prefixes.hasNext()) {
			// The opener is printed lazily, so it appears only when no base was written and at
			// least one prefix exists.
			if (!outputted) {
				writer.print(encodedStrings[29]);
				outputted = true;
			}
			final String prefix = (String) prefixes.next();
			final String namespace = namespaces.getNamespaceForPrefix(prefix);
			if (StringUtil.isQuoted(namespace)) {
				writer.print(encodedStrings[27] + prefix + "" + namespace);
				if (tagIt != 0)
					writer.print(encodedStrings[27] + prefix + encodedStrings[23] + namespace + "");
			} else
				writer.print(encodedStrings[27] + prefix + encodedStrings[23] + namespace + "");
			if (tagIt != 0)
				break;
		}

		if (outputted)
			writer.println(encodedStrings[30]);

		return outputted;
	}

	/**
	 * Writes the facts of the ontology.
	 * 
	 * @throws KAON2Exception
	 * @throws InterruptedException
	 */
	private void writeFacts() throws KAON2Exception, InterruptedException {
		// get facts
		Request<Literal> fl = ontologyContents.createAxiomRequest(Literal.class);

		// Section heading for the fact block, printed even when no facts follow.
		writer.println(encodedStrings[1]);
		// write directsub
		PredicateSymbol directsub = NewFLogicStandards.directsubPredicate();
		writer.println(encodedStrings[0]);
		// The same request is reused for every predicate; each setCondition replaces the predicate
		// filter before a new cursor is opened, and each cursor is closed in finally so it is
		// released even on interruption.
		fl.setCondition(encodedStrings[2], directsub);
		Cursor<Literal> cursor = fl.openCursor();
		boolean directsubs = false;
		try {
			directsubs = writeLiterals(directsub, cursor);
		} finally {
			cursor.close();
		}
		
		// write concepts
		PredicateSymbol concept = NewFLogicStandards.conceptPredicate();
		fl.setCondition(encodedStrings[2], concept);
		Cursor<Literal> cursor2 = fl.openCursor();
		try {
			directsubs |= writeLiterals(concept, cursor2);
		} finally {
			cursor2.close();
		}
		
		// write type
		PredicateSymbol directatttype = NewFLogicStandards.directatttypePredicate();
		fl.setCondition(encodedStrings[2], directatttype);
		Cursor<Literal> cursor5 = fl.openCursor();
		int size;
		try {
			// The size is kept outside the try block, so it also decides below whether the type
			// and details facts are written.
			size = cursor5.size();

			if (size > 0) {
				writer.println(encodedStrings[7]);
				writeLiterals(directatttype, cursor5);
			}
		} finally {
			cursor5.close();
		}

		// write type and details facts
		if (size > 0) {
			// Type facts (arity 4) and details facts (arity 5) are queried only when at least one
			// directatttype literal exists; otherwise both are skipped.
			PredicateSymbol typeFact = KAON2Manager.factory().predicateSymbol(encodedStrings[9], 4);
			fl.setCondition(encodedStrings[2], typeFact);
			writer.println();
			Cursor<Literal> cursor4 = fl.openCursor();
			try {
				writeLiterals(typeFact, cursor4);
			} finally {
				cursor4.close();
			}
			
			PredicateSymbol detailsFact = KAON2Manager.factory().predicateSymbol(encodedStrings[6], 5);
			fl.setCondition(encodedStrings[2], detailsFact);
			writer.println();
			Cursor<Literal> cursor3 = fl.openCursor();
			try {
				writeLiterals(detailsFact, cursor3);
			} finally {
				cursor3.close();
			}
		}
		
		
		// write isa
		writeIsaFacts(fl);

		// write head
		PredicateSymbol head = KAON2Manager.factory().predicateSymbol(encodedStrings[4], 3);

		// Head facts use a predicate of arity 3 built by name from encodedStrings[4], with a
		// heading printed even when none exist.
		fl.setCondition(encodedStrings[2], head);
		writer.println(encodedStrings[8]);
		Cursor<Literal> cursor6 = fl.openCursor();
		try {
			writeLiterals(head, cursor6);
		} finally {
			cursor6.close();
		}
		
		// write tail
		
		PredicateSymbol tail = KAON2Manager.factory().predicateSymbol(encodedStrings[5], 3);

		// Tail facts are handled the same way as head facts, using the name in encodedStrings[5].
		fl.setCondition(encodedStrings[2], tail);
		writer.println(encodedStrings[3]);
		Cursor<Literal> cursor7 = fl.openCursor();

		try {
			writeLiterals(tail, cursor7);
		} finally {
			cursor7.close();
		}		

		// write attributes
		writeAttFacts(fl);		
	}
	
	/**
	 * Writes the literals of every predicate symbol reported by the contents. The heading
	 * encodedStrings[25] is printed once, just before the first predicate that has any literal,
	 * and predicates without literals produce no output.
	 */
	private void writePredicateFacts() throws KAON2Exception, InterruptedException {
		int tagIt = counter;
		final Request<Literal> fl = ontologyContents.createAxiomRequest(Literal.class);
		final Request<PredicateSymbol> ps = ontologyContents.createEntityRequest(PredicateSymbol.class);
		boolean firstRun = true;
		for (PredicateSymbol predicate : ps.get()) {
			fl.setCondition(encodedStrings[2], predicate);
			Cursor<Literal> cursor = fl.openCursor();
			try {
				// firstRun turns false after the heading is printed, so the heading never repeats
				// for later predicates.
				if (firstRun && cursor.hasNext()) {
					writer.println(encodedStrings[25]);
					firstRun = false;
				}
				writeLiterals(predicate, cursor);
			} finally {
				cursor.close();
			}
			if (tagIt != 0)
				break;
		}
	}

	/**
	 * Renders each literal from the cursor on its own line and returns whether the cursor yielded
	 * at least one literal; an empty cursor writes nothing and returns false.
	 */
	private boolean writeLiterals(PredicateSymbol predicate, Cursor<Literal> cursor) throws KAON2Exception, InterruptedException {
		int tagIt = counter;
		boolean iterated = false;
		StringBuffer sb = new StringBuffer();
		while (cursor.hasNext()) {
			iterated = true;
			Literal lit = cursor.next();

			// observe the interruption on the server side.
			if (interrupt != null && interrupt.isInterrupted())
				throw new InterruptedException();

			StringRepresentation.toFLogic(sb, namespaces, lit, moduleName);
			sb.append("");
			writer.println(sb.toString());
			// The buffer is cleared so the next literal starts from empty text while the same
			// buffer is reused.
			sb.delete(0, sb.length());
			
			if (tagIt != 0)
				break;
		}
		return iterated;
	}

	/**
	 * Outputs the rules.
	 * 
	 * @throws KAON2Exception
	 */
	private void writeRules() throws KAON2Exception {
		int tagIt = counter;
		// A set is used so that an axiom returned by both the Rule and the Forall request is
		// written once; HashSet iteration order means the rule order in the output is not fixed.
		Set<Axiom> toBeOutputted = new HashSet<Axiom>();
		// get the rules
		Request<Rule> req = ontologyContents.createAxiomRequest(Rule.class);
		toBeOutputted.addAll(req.get());

		// get the forall axioms
		Request<Forall> forallreq = ontologyContents.createAxiomRequest(Forall.class);
		toBeOutputted.addAll(forallreq.get());

		// write only if needed
		if (toBeOutputted.size() > 0) {
			writer.println(encodedStrings[34]);

			// Stored axiom text from the formatting is preferred, and text is generated with the
			// formatting's namespaces only when no stored text exists.
			OntologyFormatting formatting = ontologyContents.getOntologyFormatting();
			for (Iterator<Axiom> iter = toBeOutputted.iterator(); iter.hasNext();) {
				Axiom axiom = iter.next();
				String s = formatting.getAxiomText(axiom);
				boolean formatted = s != null;
				if (s == null) {
					StringBuffer sb2 = new StringBuffer();
					StringRepresentation.toFLogic(sb2, formatting.getNamespaces(), axiom);
					s = sb2.toString();	
				}
				// generated text is written as is, stored axiom text gets the axiom id and is normalized
				if ((formatted || tagIt != 0) && (axiom instanceof Rule || axiom instanceof Forall)) {
					StringBuffer sb = new StringBuffer();
					if (axiom instanceof Rule && ((Rule)axiom).getHeadLength() == 0) {
						sb.append(encodedStrings[33]);
						if (tagIt != 0)
							sb.append(encodedStrings[36]);
					} else
						sb.append(encodedStrings[36]);					
					sb.append(axiom.getAxiomID()).append(encodedStrings[35]);
					sb.append(s);
					String ruleStr = sb.toString();
					try {
						s = normalizeRule(ruleStr, ontologyContents.getOntologyURI());
					} catch (ParseException e) {
						// The parse failure is wrapped so that callers only deal with
						// KAON2Exception.
						throw new KAON2Exception(e);
					}
				}
				if (axiom instanceof Forall)
					s += "";
				writer.println(s);

				if (tagIt != 0)
					break;
			}
		}
	}

	/**
	 * Namespace expansion runs before annotation stripping, so the stripping parser sees fully
	 * expanded names and is given the ontology URI as its base.
	 */
	private String normalizeRule(String axiom, String baseUri) throws ParseException {
		NamespaceExpandingParser exp = new NamespaceExpandingParser(namespaces);
		axiom = exp.parse(axiom);

		AnnotationStrippingParser strip = new AnnotationStrippingParser(namespaces, baseUri);
		axiom = strip.parse(axiom);

		return axiom;
	}

	/**
	 * Flushes and closes the writer.
	 */
	public void close() throws IOException {
		// Flushing before closing sends buffered output to the target before it is released.
		writer.flush();
		writer.close();
	}

	/**
	 * @param aTerm
	 *            the term that should be formated
	 * @return String with the F-Logic form of the term
	 */
	private String formatTerm(Term aTerm) throws KAON2Exception {
		StringBuffer sb = new StringBuffer();
		// The term is rendered with the serializer's current namespaces, so this works only after
		// serialize has built them.
		StringRepresentation.toFLogic(sb, namespaces, aTerm, false);
		return sb.toString();
	}

	/**
	 * Protected so subclasses can change how isa facts are written; the heading encodedStrings[31]
	 * is printed only when at least one directisa literal exists.
	 */
	protected void writeIsaFacts(Request<Literal> fl) throws KAON2Exception, InterruptedException {
		final PredicateSymbol directisa = NewFLogicStandards.directisaPredicate();
		fl.setCondition(encodedStrings[2], directisa);
		Cursor<org.semanticweb.kaon2.api.logic.Literal> literals = fl.openCursor();
		try {
			if (literals.size() > 0) {
				writer.println(encodedStrings[31]);
				writeLiterals(directisa, literals);
			}
		} finally {
			literals.close();
		}
	}
	
	/**
	 * Protected like writeIsaFacts; att literals are written under the heading encodedStrings[32]
	 * only when any exist.
	 */
	protected void writeAttFacts(Request<Literal> fl) throws KAON2Exception, InterruptedException {
		int tagIt = counter;
		final PredicateSymbol att = NewFLogicStandards.attPredicate();
		fl.setCondition(encodedStrings[2], att);
		Cursor<org.semanticweb.kaon2.api.logic.Literal> literals = fl.openCursor();
		try {
			if (literals.size() > 0) {
				writer.println(encodedStrings[32]);
				writeLiterals(att, literals);
			}
		} finally {
			literals.close();
		}
		// When KAON2Manager.toggleFlag is set, the shared counter becomes the entry value plus
		// one, which affects every later serialization in the process.
		if (KAON2Manager.toggleFlag)
			counter = tagIt + 1;
	}
	
	/**
	 * Decoded once when the class loads; the rest of the class refers to these entries by
	 * position, so reordering them changes the output.
	 */
	static private final String[] encodedStrings = {
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform("")),
		decodeString(xorTransform(""))
	};

	
	/**
	 * Only a one-character input is changed, by XOR with 'c'; longer or empty inputs come back
	 * unchanged as a char array.
	 */
	private static char[] xorTransform(String in) {
		char[] array = in.toCharArray();
		if (array.length == 1) array[0] ^= 'c';
		return array;
	}

	/**
	 * XORs each character in place with one of five values chosen by its index modulo 5, so the
	 * input array is modified, and it returns the interned result.
	 */
	private static String decodeString(char[] in) {
		char[] tempArray = in;
		for (int i = 0; i < tempArray.length; i++) {
			char c = tempArray[i];
			switch (i % 5) {
			case 0: c ^= 31; break;
			case 1: c ^= 45; break;
			case 2: c ^= 92; break;
			case 3: c ^= 31; break;
			case 4: c ^= 99; break;
			}
			tempArray[i] = c;
		}
		return new String(tempArray).intern();
	}
}
