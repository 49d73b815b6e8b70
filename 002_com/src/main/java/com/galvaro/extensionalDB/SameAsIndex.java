package com.galvaro.extensionalDB;

import com.galvaro.exception.DataModelException;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.MappedTupleCarrier;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleBuffer;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.TreeNode;

import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An equality graph of terms kept in memory, which can be queried like a database.
 */
public class SameAsIndex {
	IEDB[] databases;
	/** The root terms of the equality graph. */
	Set<Term> terms = new HashSet<Term>();
	/** The nodes and links of the equality graph. Nodes are associated to the terms. */
	Map<Term, TreeNode> nodes = new HashMap<Term, TreeNode>();

	/** the predicate symbol for which retrieval is done. */
	PredicateSymbol predicate;
	
	/** the equal term. */
	Term equalTerm;
	
	PredicateSymbol basePredicate;
	
	/** 
	 * @param databases1 the databases to filter.
	 * @param predicate1 the predicate symbol for which retrieval is done.
	 * @param equalTerm1 the equal term.
	 */
	public SameAsIndex(final IEDB[] databases1, final PredicateSymbol predicate1, final Term equalTerm1) throws DataModelException, KAON2Exception {
		databases = databases1;
		equalTerm = equalTerm1;
		predicate = predicate1;
	}

	/**
	 * Links the node of from below the node of to, creating nodes for new terms.
	 * @param from
	 * @param to
	 * @return the result of adding the node of from to the node of to.
	 */
	public boolean unite(final Term from, final Term to) {
		TreeNode toNb = nodes.get(to);
		TreeNode fromNb = nodes.get(from);
		if (fromNb==null) {
			fromNb = new TreeNode(from);
			nodes.put(from, fromNb);
		} else if (terms.contains(from)) {
			terms.remove(from);
		}
		if (toNb==null) {
			toNb = new TreeNode(to);
			nodes.put(to, toNb);
			terms.add(to);
		}
		return toNb.addChild(fromNb);
	}

	/**
	 * Converts the sub-graph below this node into triples.
	 */
	private void collectTuples(final TreeNode node, final SimpleList<ITuple> result) {
		final Iterator<?> iterator = node.iterator();
		while (iterator.hasNext()) {
			final TreeNode child = (TreeNode)iterator.next();
			final Tuple newTuple = new Tuple(new Term[3]);
			newTuple.args[0] = (Term)child.getValue();
			newTuple.args[1] = (Term)node.getValue();
			newTuple.args[2] = equalTerm;
			result.add(newTuple);
			collectTuples(child, result);
		}
	}

	/**
	 * Returns the triples of the equality graph that fit the bound positions of the model.
	 */
	public ITupleCarrier queryTuples(final ITupleCarrier model) {
		final BitSet boundVariables = model.getIndex();
		final SimpleList<ITuple> result = new SimpleList<ITuple>();
		if (!boundVariables.get(0) && !boundVariables.get(1)) {
			final Iterator<Term> i = terms.iterator();
			while (i.hasNext()) {
				final Term term = i.next();
				final TreeNode node = nodes.get(term);
				collectTuples(node, result);
			}
		} else if (!boundVariables.get(0) && boundVariables.get(1)) {
			final Iterator<ITuple> i = model.iterator();
			while (i.hasNext()) {
				final ITuple triple = i.next();
				final Term term = triple.getArgument(1);
				final TreeNode node = nodes.get(term);
				collectTuples(node, result);
			}
		}
		final BitSet newBoundVariables = new BitSet();
		newBoundVariables.set(0,3);
		return new TupleCarrierList(result, 3, newBoundVariables);
	}

	/** 
	 * Filters every database with the model once for each descendant of the node.
	 */
	private void filterDatabases(final TreeNode node, final ITupleCarrier model, final SimpleList<ITupleCarrier> result) throws DataModelException, KAON2Exception {
		final Iterator<?> iterator = node.iterator();
		while (iterator.hasNext()) {
			final TreeNode child = (TreeNode)iterator.next();
			for (int l=0; l<databases.length; l++) {
				final ITupleCarrier tuples = databases[l].filter(predicate, model, null);
				result.add(tuples);
			}
			filterDatabases(child, model, result);
		}
	}
	
	/** 
	 * Filters the databases for the descendants of every root term.
	 */
	public SimpleList<ITupleCarrier> filterAllDatabases(final ITupleCarrier model) throws DataModelException, KAON2Exception {
		final SimpleList<ITupleCarrier> result = new SimpleList<ITupleCarrier>();
		final Iterator<Term> i = terms.iterator();
		while (i.hasNext()) {
			final Term term = i.next();
			final TreeNode node = nodes.get(term);
			filterDatabases(node, model, result);
		}
		return result;
	}

	/** 
	 * Returns the root terms paired with the equal term if the first position is unbound,
	 * else the tuples of the model whose first argument is a root term.
	 */
	public ITupleCarrier projectTerms(final ITupleCarrier model) {
		final BitSet boundVariables = model.getIndex();
		final BitSet newBoundVariables = new BitSet();
		newBoundVariables.set(0,2);
		final ITupleCarrier result;
		if (!boundVariables.get(0)) {
			final TupleBuffer tupleBuffer = new TupleBuffer(terms.size());
			final Iterator<Term> iTerm;
			for (iTerm= terms.iterator(); iTerm.hasNext(); ) {
				final Term term = iTerm.next();
				final Tuple newTuple = new Tuple(new Term[2]);
				newTuple.args[0] = term;
				newTuple.args[1] = equalTerm;
				tupleBuffer.add(newTuple);
			}
			result = new MappedTupleCarrier(tupleBuffer, terms.size(), 1, newBoundVariables);
		} else {
			final SimpleList<ITuple> tupleBuffer = new SimpleList<ITuple>();
			final Iterator<ITuple> iTriples;
			for (iTriples= model.iterator(); iTriples.hasNext(); ) {
				final ITuple triple = iTriples.next();
				if (terms.contains(triple.getArgument(0)))
					tupleBuffer.add(triple);
			}
			result = new TupleCarrierList(tupleBuffer, 1, newBoundVariables);
		}
		return result;
	}
}
