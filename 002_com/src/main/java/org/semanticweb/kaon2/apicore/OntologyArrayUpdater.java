/*
 * Gathers member and pending ontology handles for an owner handle, then publishes them into the
 * owner's sortedHandles and pendingHandles arrays when refresh is called. The owner is added as a
 * member at construction. Every read of the owner's arrays and every write into them happens while
 * synchronized on the owner.
 */
package org.semanticweb.kaon2.apicore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OntologyArrayUpdater {

	protected final OntologyHandle owner;
	protected final OntologyHandle[] ontologies;
	protected final Set<OntologyHandle> members;
	protected final Set<OntologyHandle> pending;
		
	public OntologyArrayUpdater(final OntologyHandle owner) {
		this.owner=owner;
		// get a list of our own handles
		synchronized (this.owner) {
			// Only the reference to the owner's handles array is taken, under the owner's monitor.
			ontologies=this.owner.handles;
		}
		// create the new sets
		members=new HashSet<OntologyHandle>();
		members.add(this.owner);
		pending=new HashSet<OntologyHandle>();
	}
	
	protected OntologyHandle[] toOntologyArray(final Set<OntologyHandle> set) {
		final OntologyHandle[] result=new OntologyHandle[set.size()];
		set.toArray(result);
		return result;
	}
	
	public boolean refresh(){
		boolean arrayChanged=false;
		synchronized (owner) {
			// The cheap size comparison runs first; containsAll runs only when the sizes match.
			// For example, members {A,B} against sorted [A,C] have equal sizes but fail
			// containsAll, so the array is rebuilt.
			if (members.size()!=owner.sortedHandles.length || !members.containsAll(Arrays.asList(owner.sortedHandles))) {
				owner.sortedHandles=toOntologyArray(members);
				Arrays.sort(owner.sortedHandles,OntologyUriComparator.COMPARATOR);
				arrayChanged=true;
			}
			// Set the pending handles array:
			owner.pendingHandles=toOntologyArray(pending);
		}
		return arrayChanged;
	}

}
