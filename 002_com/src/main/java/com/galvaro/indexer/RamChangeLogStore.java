/*
 * Records, per ontology URI, the index builds and the objects changed since, in maps guarded by
 * this object's monitor. startBuild hands out rising build IDs and files each BuildInfo under both
 * its ontology and its ID; finishBuild and cancelBuild look builds up by that ID. Changed objects
 * are stored as strings made by the caller's ObjectConverter, and getChangeLogIterator hands over
 * an ontology's list and removes it. An ontology is marked for rebuild when first added or when a
 * build is cancelled, and unmarked when a full build starts.
 */
package com.galvaro.indexer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Keeps the change log and the builds of the index in memory.
 */
public class RamChangeLogStore implements ChangeLogStore {

	/**
	 * Builds per ontology URI in start order; isBuildRunning and getLastUpdate walk this order.
	 */
	private final Map<String, List<BuildInfo>> builds = new HashMap<String, List<BuildInfo>>();
	/**
	 * Holds the same BuildInfo objects keyed by build ID; cancelBuild and removeOntology drop
	 * entries here too, so both maps agree.
	 */
	private final Map<Integer, BuildInfo> buildsById = new HashMap<Integer, BuildInfo>();
	/**
	 * Changed objects per ontology URI, as converter strings, in the order logged; duplicates are
	 * kept.
	 */
	private final Map<String, List<String>> changes = new HashMap<String, List<String>>();
	/**
	 * Maps a changed object's string to a rebuild ID; logging the same string again replaces the
	 * earlier ID.
	 */
	private final Map<String, Integer> changeBuilds = new HashMap<String, Integer>();
	private final Set<String> needsRebuild = new HashSet<String>();
	/**
	 * IDs start at 1 and only grow, so IDs of removed builds are never handed out again.
	 */
	private int nextBuildId = 1;

	/**
	 * addOntology first makes sure the list exists, so builds.get below is not null; an ontology
	 * first met here is marked for rebuild, and a full build clears that mark at once. Example:
	 * the first call returns 1, the next 2.
	 */
	public synchronized int startBuild(String ontologyURI, boolean buildForIncrementalUpdate) throws KAON2Exception {
		addOntology(ontologyURI);
		BuildInfo info = new BuildInfo(nextBuildId++, ontologyURI, buildForIncrementalUpdate);
		builds.get(ontologyURI).add(info);
		buildsById.put(Integer.valueOf(info.getBuildId()), info);
		if (!buildForIncrementalUpdate)
			needsRebuild.remove(ontologyURI);
		return info.getBuildId();
	}

	/**
	 * Finds the ontology through the rebuilt build's ID and removes its change list, so each
	 * logged change is handed out once; an unknown ID or an ontology with no changes gives an
	 * empty iterator.
	 */
	public synchronized ObjectNotFoundException getChangeLogIterator(int indexUptodate, int indexRebuilt, ObjectConverter converter) throws KAON2Exception {
		BuildInfo info = buildsById.get(Integer.valueOf(indexRebuilt));
		List<String> log = info == null ? null : changes.remove(info.getOntologyURI());
		return new ObjectNotFoundException(log == null ? new ArrayList<String>() : log, converter);
	}

	/**
	 * Unknown IDs, such as those of cancelled or removed builds, are ignored.
	 */
	public synchronized void finishBuild(int buildId, int lastDocId) throws KAON2Exception {
		BuildInfo info = buildsById.get(Integer.valueOf(buildId));
		if (info != null)
			info.finish(lastDocId);
	}

	/**
	 * Removing the build means it no longer counts as running; marking its ontology keeps
	 * needsUpdate true.
	 */
	public synchronized void cancelBuild(int buildId) throws KAON2Exception {
		BuildInfo info = buildsById.remove(Integer.valueOf(buildId));
		if (info != null) {
			builds.get(info.getOntologyURI()).remove(info);
			needsRebuild.add(info.getOntologyURI());
		}
	}

	public synchronized Integer getBuildIdForChangeLog(String changedObject) throws KAON2Exception {
		return changeBuilds.get(changedObject);
	}

	public void addChangedObject(String ontologyURI, ObjectConverter converter, Object... changedObjects) throws KAON2Exception {
		addChangedObjects(ontologyURI, converter, java.util.Arrays.asList(changedObjects));
	}

	/**
	 * Objects are converted one by one; if the converter throws partway, the strings already added
	 * stay in the log.
	 */
	public synchronized void addChangedObjects(String ontologyURI, ObjectConverter converter, Collection<? extends Object> toAdd) throws KAON2Exception {
		List<String> log = changes.get(ontologyURI);
		if (log == null) {
			log = new ArrayList<String>();
			changes.put(ontologyURI, log);
		}
		for (Object object : toAdd)
			log.add(converter.objectToString(object));
	}

	public synchronized void addChangedObjectsForRebuild(int rebuildBuildId, ObjectConverter converter, Collection<? extends Object> toAdd) throws KAON2Exception {
		for (Object object : toAdd)
			changeBuilds.put(converter.objectToString(object), Integer.valueOf(rebuildBuildId));
	}

	/**
	 * Adding a known ontology again changes nothing, so its builds and rebuild mark are kept.
	 */
	public synchronized void addOntology(String ontology) throws KAON2Exception {
		if (!builds.containsKey(ontology)) {
			builds.put(ontology, new ArrayList<BuildInfo>());
			needsRebuild.add(ontology);
		}
	}

	/**
	 * Clears every map but changeBuilds, whose entries are keyed by object string, not by
	 * ontology.
	 */
	public synchronized void removeOntology(String ontology) throws KAON2Exception {
		List<BuildInfo> removed = builds.remove(ontology);
		if (removed != null)
			for (BuildInfo info : removed)
				buildsById.remove(Integer.valueOf(info.getBuildId()));
		changes.remove(ontology);
		needsRebuild.remove(ontology);
	}

	/**
	 * Returns a copy, so callers iterate without holding the lock; an unknown ontology gives an
	 * empty list.
	 */
	public synchronized List<BuildInfo> getBuildInfos(String ontology) throws KAON2Exception {
		List<BuildInfo> list = builds.get(ontology);
		return list == null ? new ArrayList<BuildInfo>() : new ArrayList<BuildInfo>(list);
	}

	public synchronized boolean needsRebuild(String ontology) throws KAON2Exception {
		return needsRebuild.contains(ontology);
	}

	public synchronized void setNeedsRebuild(String ontology) throws KAON2Exception {
		needsRebuild.add(ontology);
	}

	public synchronized boolean needsUpdate(String ontology) throws KAON2Exception {
		List<String> log = changes.get(ontology);
		return needsRebuild.contains(ontology) || (log != null && !log.isEmpty());
	}

	/**
	 * A build without a finish time counts as running; cancelled builds are gone from the list and
	 * so do not count.
	 */
	public synchronized boolean isBuildRunning(String ontology) throws KAON2Exception {
		for (BuildInfo info : getBuildInfos(ontology))
			if (info.getFinishTime() == null)
				return true;
		return false;
	}

	/**
	 * Keeps the last finished build in start order, or null when none has finished.
	 */
	public synchronized BuildInfo getLastUpdate(String ontologyURI) throws KAON2Exception {
		BuildInfo last = null;
		for (BuildInfo info : getBuildInfos(ontologyURI))
			if (info.getFinishTime() != null)
				last = info;
		return last;
	}

	public synchronized void dispose() {
		builds.clear();
		buildsById.clear();
		changes.clear();
		changeBuilds.clear();
		needsRebuild.clear();
	}
}
