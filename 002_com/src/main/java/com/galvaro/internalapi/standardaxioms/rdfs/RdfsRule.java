package com.galvaro.internalapi.standardaxioms.rdfs;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The RDF Schema entailment rules over the predicates of the RDF triples
 * (<code>files.rdf.shared.AttributePredicates</code>).
 */
public enum RdfsRule {

	/** every resource and literal triple is a generic triple */
	attgen("rdf_att_generic_(?S,?P,?O) :- rdf_att_resource_inf_(?S,?P,?O).\n"
			+ "rdf_att_generic_(?S,?P,?V) :- rdf_att_literal_inf_(?S,?P,?V,?L)."),
	/** the subject of a property with a domain is of the domain class */
	rdfs2a("rdf_type_inf_tmp_(?X,?C) :- rdfs_domain_(?P,?C), rdf_att_resource_inf_(?X,?P,?Y)."),
	/**
	 * Same as rdfs2a for literal triples, which carry two object arguments, ?V and ?L.
	 */
	rdfs2b("rdf_type_inf_tmp_(?X,?C) :- rdfs_domain_(?P,?C), rdf_att_literal_inf_(?X,?P,?V,?L)."),
	/** the object of a property with a range is of the range class */
	rdfs3("rdf_type_inf_tmp_(?Y,?C) :- rdfs_range_(?P,?C), rdf_att_resource_inf_(?X,?P,?Y)."),
	/** subproperties are transitive */
	rdfs5("rdfs_subpropertyof_inf_(?P,?R) :- rdfs_subpropertyof_inf_(?P,?Q), rdfs_subpropertyof_inf_(?Q,?R)."),
	/**
	 * The rules ending in i copy the asserted facts into the inferred predicates, which the other
	 * rules read and extend; without them those predicates would stay empty.
	 */
	rdfs5i("rdfs_subpropertyof_inf_(?P,?Q) :- rdfs_subpropertyof_(?P,?Q)."),
	/** a triple of a subproperty is a triple of its superproperty */
	rdfs7a("rdf_att_resource_inf_(?X,?Q,?Y) :- rdfs_subpropertyof_inf_(?P,?Q), rdf_att_resource_inf_(?X,?P,?Y)."),
	rdfs7ai("rdf_att_resource_inf_(?X,?P,?Y) :- rdf_att_resource_(?X,?P,?Y)."),
	rdfs7b("rdf_att_literal_inf_(?X,?Q,?V,?L) :- rdfs_subpropertyof_inf_(?P,?Q), rdf_att_literal_inf_(?X,?P,?V,?L)."),
	rdfs7bi("rdf_att_literal_inf_(?X,?P,?V,?L) :- rdf_att_literal_(?X,?P,?V,?L)."),
	/** an instance of a subclass is an instance of its superclass */
	rdfs9("rdf_type_inf_tmp_(?X,?D) :- rdfs_subclassof_inf_(?C,?D), rdf_type_inf_tmp_(?X,?C)."),
	rdfs9i("rdf_type_inf_tmp_(?X,?C) :- rdf_type_(?X,?C)."),
	/**
	 * A resource triple whose property is rdf:type also counts as a type fact.
	 */
	rdfs9j("rdf_type_inf_tmp_(?X,?C) :- rdf_att_resource_inf_(?X,uri(\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\",\"type\"),?C)."),
	/** subclasses are transitive */
	rdfs11("rdfs_subclassof_inf_(?C,?E) :- rdfs_subclassof_inf_(?C,?D), rdfs_subclassof_inf_(?D,?E)."),
	/**
	 * Seeds rdfs_subclassof_inf_, which rdfs9 and rdfs11 build on.
	 */
	rdfs11i("rdfs_subclassof_inf_(?C,?D) :- rdfs_subclassof_(?C,?D).");

	private final String ruleText;

	private RdfsRule(String ruleText) {
		this.ruleText = ruleText;
	}

	/**
	 * @return the rule text; the rules hold in the module they are read for,
	 *         so the text is the same for every module
	 */
	public String getRuleText(Term module) {
		return ruleText;
	}
}
