package com.galvaro.indexer;

import com.galvaro.obfuscation.ExcludeAll;

import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Interface for storing information about ontology changes for
 * updating the index.
 * 
 * A change log consists of different builds.
 */
@ExcludeAll

public interface ChangeLogStore {


	/**
	 * Creates a new build.
	 * 
	 * @param ontologyURI uri of ontology
	 * @param buildForIncrementalUpdate flag indicating whether this build is
	 * 			an incremental update or not (rebuild)
	 * @return A build id to be used for subsequent calls.
	 * @throws KAON2Exception if an error occurs
	 */
	int startBuild(String ontologyURI, boolean buildForIncrementalUpdate)  throws KAON2Exception;
	
	
	/**
	 * Returns the change log.
	 * 
	 * @param indexUptodate index is up-to-date in the specified build id range
	 * @param indexRebuilt index was rebuilt in the specified build id range
	 * @param converter converter for the changed objects
	 * @return the change log.
	 * @throws KAON2Exception if an error occurs
	 */
	ObjectNotFoundException getChangeLogIterator(int indexUptodate, int indexRebuilt, ObjectConverter converter)  throws KAON2Exception;

	/**
	 * Finishes the provided build.
	 * 
	 * @param buildId buildId <em>valid</em> build id.
	 * @param lastDocId the id of the last document added to the index in this build.
	 * @throws KAON2Exception if an error occurs
	 */
	void finishBuild(int buildId, int lastDocId)  throws KAON2Exception;

	/**
	 * Cancels the specified build.
	 * 
	 * @param buildId buildId <em>valid</em> build id.
	 * @throws KAON2Exception if an error occurs
	 */
	void cancelBuild(int buildId) throws KAON2Exception;
	
	/**
	 * Returns build id for the changed object if it is found in the change log,
	 * otherwise null.
	 * 
	 * @param changedObject changedObject
	 * @return the build id from the changelog if object is found, otherwise null
	 * @throws KAON2Exception if an error occurs
	 */
	Integer getBuildIdForChangeLog(String changedObject)  throws KAON2Exception;
	
	/**
	 * Adds changed objects to the change log of an ontology. 
	 * 
	 * @param ontologyURI uri of ontology
	 * @param converter converter for the changed objects
	 * @param changedObjects changed objects
	 * @throws KAON2Exception if an error occurs
	 *
	 */
	void addChangedObject(String ontologyURI, ObjectConverter converter, Object... changedObjects)  throws KAON2Exception;
	
	/**
	 * Adds new changed objects to the change log of an ontology the same way as
	 * {@link #addChangedObject(String, ObjectConverter, Object...)}.
	 * 
	 * @param ontologyURI uri of ontology
	 * @param converter converter for the changed objects
	 * @param toAdd collection of changedObject
	 * @throws KAON2Exception if an error occurs
	 */	
	void addChangedObjects(String ontologyURI, ObjectConverter converter, Collection<? extends Object> toAdd)  throws KAON2Exception;
	
	/**
	 * Adds new changed objects to the change log <em>while a rebuild process is running</em>. 
	 * 
	 * @param rebuildBuildId current rebuild id.
	 * @param converter converter for the changed objects
	 * @param toAdd collection of changedObjects
	 * @throws KAON2Exception if an error occurs
	 */	
	void addChangedObjectsForRebuild(int rebuildBuildId, ObjectConverter converter, Collection<? extends Object> toAdd) throws KAON2Exception;

	/**
	 * Create changelog for ontology
	 * 
	 * @param ontology ontology for which to create changelog.
	 * @throws KAON2Exception if an error occurs
	 */
	void addOntology(String ontology) throws KAON2Exception;
	
	/**
	 * Removes an ontology from this store.
	 * 
	 * @param ontology ontology to be removed.
	 * @throws KAON2Exception if an error occurs
	 */
	void removeOntology(String ontology) throws KAON2Exception;

	/**
	 * Returns the builds of an ontology.
	 * 
	 * @param ontology ontology for which to return build infos
	 * @return infos of the builds for a specified ontology.
	 * @throws KAON2Exception if an error occurs
	 */	
	List<BuildInfo> getBuildInfos(String ontology) throws KAON2Exception;

	/**
	 * Checks if ontology needs rebuild
	 * 
	 * @param ontology ontologyURI to check
	 * @return <code>true</code> if ontology needs rebuild
	 * 			<code>false</code> otherwise
	 * @throws KAON2Exception if an error occurs
	 */
	boolean needsRebuild(String ontology) throws KAON2Exception;

	/**
	 * Marks ontology to need rebuild
	 * 
	 * @param ontology ontologyURI
	 * @throws KAON2Exception if an error occurs
	 */
	void setNeedsRebuild(String ontology) throws KAON2Exception;
	
	/**
	 * Checks if ontology needs an update
	 * 
	 * @param ontology ontology to check
	 * @return <code>true</code> if ontology needs an update
	 * 			<code>false</code> otherwise
	 * @throws KAON2Exception if an error occurs
	 */
	boolean needsUpdate(String ontology) throws KAON2Exception;

	/**
	 * Checks if a build for an ontology is running
	 * 
	 * @param ontology ontology for which it is checked whether a build is running or not
	 * @return <code>true</code> if build is running
	 * 			<code>false</code> otherwise
	 * @throws KAON2Exception if an error occurs
	 */
	boolean isBuildRunning(String ontology) throws KAON2Exception;
	
	/**
	 * Return last update
	 * 
	 * @param ontologyURI URI
	 * @return <code>BuildInfo</code> of the last update for an ontology
	 * @throws KAON2Exception if an error occurs
	 */
	BuildInfo getLastUpdate(String ontologyURI) throws KAON2Exception;
	
	/**
	 * Disposes this store.
	 */
	void dispose();
}
