/*
 * Turns the reasoning services that RemoteReasoner rejects with a KAON2Exception into calls to the
 * server. Each override marshals its KAON2 descriptions into transport form with the inherited
 * marshaller. It then calls the matching method on source, passing the session and this reasoner's
 * id. Transport results such as rule arrays and hierarchies are converted back before they are
 * returned.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.transport.logic.TRule;
import com.galvaro.collab.transport.owl.TSubsumptionHierarchy;
import com.galvaro.collab.transport.owl.elements.TDescription;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

/**
 * Remote reasoner that forwards the reasoning services to the server.
 * 
 */
public class ReasoningServicesReasoner extends RemoteReasoner {

	/**
	 * Package-private, so instances are created only inside this package, with the id of the
	 * server-side reasoner they represent.
	 */
	ReasoningServicesReasoner(ReadOnlyOntology ontology, long reasonerId) {
		super(ontology, reasonerId);
	}


	@Override
	public boolean equivalent(Description d1, Description d2)
			throws KAON2Exception, InterruptedException {
		TDescription td1 = marshaller.marshall(d1);
		TDescription td2 = marshaller.marshall(d2);
		// Argument order is kept as given: d1 and d2 arrive at the server in the same positions.
		return source.equivalent(session, reasonerId, td1, td2);
	}

	@Override
	public Collection<Rule> getReductionToDLP(boolean includeRBox, boolean addEqualityAxioms, boolean allowIndividualMerging, boolean useUNA) throws KAON2Exception, InterruptedException {
		TRule[] rules =  source.getReductionToDLP(session, reasonerId, includeRBox, addEqualityAxioms, allowIndividualMerging, useUNA);
		// Arrays.asList gives a fixed-size list backed by the unmarshalled array, so callers
		// cannot add or remove rules from the result.
		List<Rule> r = Arrays.asList(marshaller.unmarshall(rules));
		return r;
	}
	
	@Override
	public Collection<Rule> getReductionToDisjunctiveDatalog(boolean includeRBox, boolean addEqualityAxioms, boolean allowIndividualMerging, boolean useUNA) throws KAON2Exception, InterruptedException {
		TRule[] rules =  source.getReductionToDisjunctiveDatalog(session, reasonerId, includeRBox, addEqualityAxioms, allowIndividualMerging, useUNA);
		List<Rule> r = Arrays.asList(marshaller.unmarshall(rules));
		return r;
	}

	@Override
	public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception, InterruptedException {
		TSubsumptionHierarchy ret = source.getSubsumptionHierarchy(session, reasonerId);
		// The transport hierarchy is wrapped here, not converted element by element; the wrapper
		// receives the marshaller along with the transport data.
		return new SubsumptionHierarchyImpl(marshaller, ret);
	}

	@Override
	public boolean isSatisfiable(Description d) throws KAON2Exception,
			InterruptedException {
		TDescription d1 = marshaller.marshall(d);
		return source.isSatisfiable(session, reasonerId, d1);
	}

	@Override
	public boolean isSatisfiable() throws KAON2Exception, InterruptedException {
		// Uses the same remote call as isSatisfiable(Description), with null in the description
		// slot.
		return source.isSatisfiable(session, reasonerId, null);
	}

	@Override
	public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,
			InterruptedException {
		return source.isTBoxRBoxSatisfiable(session, reasonerId);
	}

	@Override
	public boolean subsumedBy(Description d1, Description d2)
			throws KAON2Exception, InterruptedException {
		TDescription td1 = marshaller.marshall(d1);
		TDescription td2 = marshaller.marshall(d2);
		// The call checks whether d1 is subsumed by d2, in that order, matching the parameter
		// order of the remote call.
		return source.subsumedBy(session, reasonerId, td1, td2);
	}
}
