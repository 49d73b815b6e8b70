package com.galvaro.examples;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * Reads an F-Logic text of facts and rules into an ontology of an F-Logic ontology manager and prints the
 * answers the engine derives for each query of the text (<code>?- body.</code>).
 * <p>
 * Usage: <code>FLogicExample file.flo</code>, or <code>FLogicExample -e "text"</code>.
 */
public class FLogicExample {

	public static void main(String[] args) throws Exception {
		// Exits with status 2 on no arguments or a bare -e, before any reader or manager is
		// opened.
		if (args.length == 0 || (args[0].equals("-e") && args.length < 2)) {
			System.err.println("usage: FLogicExample file.flo | -e \"F-Logic text\"");
			System.exit(2);
		}
		Reader text = args[0].equals("-e") ? new StringReader(args[1]) : new FileReader(args[0]);
		OntologyManager manager = KAON2Manager.newOntologyManager(new Properties());
		Ontology ontology = manager.createOntology("http://example.org/flogic-example", null);
		List<Rule> queries = new ArrayList<Rule>();
		// Every fact and rule is added before any query runs, so a query sees the whole text
		// wherever it stands in it.
		for (Axiom axiom : KAON2Manager.factory().axioms(text, new Namespaces())) {
			// a rule without a head is a query
			if (axiom instanceof Rule && ((Rule) axiom).getHeadLength() == 0)
				queries.add((Rule) axiom);
			else
				ontology.addAxiom(axiom);
		}
		for (Rule rule : queries) {
			System.out.println(rule);
			// Each query is parsed again from its printed text, by a new reasoner.
			Query query = ontology.createReasoner().createQuery(new Namespaces(), rule.toString());
			query.open();
			while (!query.afterLast()) {
				StringBuilder row = new StringBuilder("  ");
				for (Object value : query.tupleBuffer())
					row.append(value).append(' ');
				// A query without variables gives rows with no terms; each such row prints as yes.
				System.out.println(row.toString().trim().isEmpty() ? "  yes" : row);
				query.next();
			}
			query.close();
			query.dispose();
		}
		manager.close();
	}
}
