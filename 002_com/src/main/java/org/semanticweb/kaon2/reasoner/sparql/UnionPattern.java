package org.semanticweb.kaon2.reasoner.sparql;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups joined by UNION in a SPARQL query.
 */
public class UnionPattern {
    /** The alternative groups. */
    public final List<GroupPattern> groups=new ArrayList<GroupPattern>();
}
