/*
 * Keeps open ontologies in a URI-keyed, insertion-ordered map of handles over in-memory axiom
 * engines. Creating registers an empty engine; opening detects the file's format by asking format
 * handlers in turn, parses the file into an engine through an import listener, and registers the
 * handle unless the URI was opened meanwhile. Map changes happen under the manager's monitor,
 * while parsing, engine closing and listener calls happen outside it. Renaming, closing and
 * deleting update the map and tell the manager listeners.
 */
package org.semanticweb.kaon2.apicore;

import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.datamodel.IDatamodel;
import com.galvaro.util.URIUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyManager;
import org.semanticweb.kaon2.api.OntologyManagerListener;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.semanticweb.kaon2.files.FileUtilities;
import org.semanticweb.kaon2.memoryapi.AxiomExtractorOwner;
import org.semanticweb.kaon2.util.InterruptFlag;

/**
 * The ontology manager of OWL ontologies held in memory: it creates, opens, renames and closes them and tells
 * its listeners.
 */
public class OwlOntologyManager implements OntologyManager {

	protected static final Logger logger=Logger.getLogger(OwlOntologyManager.class);

	protected final IDatamodel datamodel;
	protected final IConfig config;
	/**
	 * Keys are the URIs the engines report; the linked map keeps getOntologies in registration
	 * order.
	 */
	protected final Map<String,OntologyHandle> ontologies=new LinkedHashMap<String,OntologyHandle>();
	/**
	 * Copy-on-write, so listeners may register or leave while being notified.
	 */
	protected final List<OntologyManagerListener> listeners=new CopyOnWriteArrayList<OntologyManagerListener>();
	protected final OntologyResolver ontologyResolver=new DefaultOntologyResolver();
	protected boolean open=true;

	public OwlOntologyManager(final IDatamodel datamodel) {
		this.datamodel=datamodel;
		// Without a datamodel a default configuration is built.
		this.config=datamodel==null ? new Config() : datamodel.getConfig();
	}

	public OwlOntologyManager(final Properties parameters) {
		this.datamodel=null;
		this.config=new Config(parameters);
	}

	public IConfig getConfig() {
		return config;
	}

	public Object getParameter(final String name) throws KAON2Exception {
		// The configuration is read as a Properties table.
		return ((Properties)config).get(name);
	}

	public OntologyResolver getOntologyResolver() {
		return ontologyResolver;
	}

	public synchronized Set<Ontology> getOntologies() {
		// Returns a copy, so callers may iterate while ontologies are closed; close relies on
		// this.
		return new LinkedHashSet<Ontology>(ontologies.values());
	}

	public synchronized Set<String> getOntologyURIs() {
		return new LinkedHashSet<String>(ontologies.keySet());
	}

	public Set<String> getAvailableOntologyURIs() throws KAON2Exception {
		// Only the open ontologies count as available.
		return getOntologyURIs();
	}

	public synchronized Ontology getOntology(final String ontologyURI) {
		return ontologies.get(ontologyURI);
	}

	public synchronized Ontology getOntology(final Term module) {
		// Linear search; a null module matches an ontology whose module is null, and an ontology
		// whose module cannot be read is logged and skipped.
		for (OntologyHandle ontology : ontologies.values()) {
			try {
				final Term ontologyModule=ontology.getModule();
				if (module==null ? ontologyModule==null : module.equals(ontologyModule))
					return ontology;
			}
			catch (KAON2Exception e) {
				logger.warn(e.getMessage(),e);
			}
		}
		return null;
	}

	public Ontology createOntology(final String ontologyURI,final Map<String,Object> parameters) throws KAON2Exception {
		final OntologyHandle ontology;
		// Check and insert share one synchronized block, so two concurrent calls for the same URI
		// cannot both create it.
		synchronized (this) {
			if (ontologies.containsKey(ontologyURI))
				throw new KAON2Exception("The ontology '"+ontologyURI+"' is open already.");
			final Map<String,Object> ontologyParameters=new HashMap<String,Object>();
			// The resolver gets an empty map that then becomes the handle's parameters.
			final String physicalURI=ontologyResolver.resolveOntologyAccess(ontologyURI,ontologyParameters,parameters);
			final AxiomExtractorOwner engine=new AxiomExtractorOwner(ontologyURI,physicalURI,null,new Namespaces(),false,false);
			ontology=new OntologyHandle(this,engine,ontologyParameters);
			ontologies.put(ontologyURI,ontology);
		}
		// Listeners are told outside the lock, so they may call back into the manager.
		for (OntologyManagerListener listener : listeners)
			listener.ontologyCreated(ontology);
		return ontology;
	}

	public Ontology openOntology(final String ontologyURI,final Map<String,Object> parameters) throws KAON2Exception,InterruptedException {
		// Fast path: an ontology already open is returned without reading anything.
		synchronized (this) {
			final OntologyHandle openOntology=ontologies.get(ontologyURI);
			if (openOntology!=null)
				return openOntology;
		}
		// Reading and parsing run without the manager's lock, so a slow read holds up no other
		// call.
		final Map<String,Object> ontologyParameters=new HashMap<String,Object>();
		final String physicalURI=ontologyResolver.resolveOntologyAccess(ontologyURI,ontologyParameters,parameters);
		// Format detection opens the file once per handler tried; the parse below opens it once
		// more.
		final OntologyInfo info=readOntologyInfo(null,physicalURI,null);
		final OntologyFormatHandler handler=FileUtilities.getFormatHandler(info.getFormatName());
		final Namespaces namespaces=new Namespaces();
		// The engine starts with the URI the file declares and shares the namespaces object that
		// the listener fills.
		final AxiomExtractorOwner engine=new AxiomExtractorOwner(info.getOntologyURI(),physicalURI,handler.getFormatName(),namespaces,false,false);
		// Axioms are collected while parsing and applied in one batch after the stream is closed.
		final List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>();
		final ImportListener importListener=new ImportListener() {
			public void importStarted(String importedURI,Term module,String text) throws KAON2Exception {
				// The engine takes the URI reported when the import starts, and that URI is the
				// key used when registering below.
				engine.setOntologyURI(importedURI);
			}
			public void namespaceMappingRead(String prefix,String uri) {
				namespaces.registerPrefix(prefix,uri);
			}
			public void ontologyImportRead(String importedOntologyURI) {
				try {
					engine.addImport(importedOntologyURI);
				}
				catch (KAON2Exception e) {
					// A failing import or annotation is logged and parsing goes on.
					logger.warn(e.getMessage(),e);
				}
			}
			public void ontologyAnnotationRead(Annotation annotation) {
				try {
					engine.addAnnotation(annotation);
				}
				catch (KAON2Exception e) {
					logger.warn(e.getMessage(),e);
				}
			}
			public void axiomRead(Axiom axiom,String axiomText) {
				changes.add(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD));
			}
			public void importEnded() {
			}
		};
		final InputStream stream=openStream(physicalURI,null);
		try {
			// The parse is not interruptible; read failures become KAON2Exception, and the stream
			// is closed in every case.
			handler.parseOntology(InterruptFlag.NO_INTERRUPT,stream,physicalURI,ontologyResolver,importListener,null);
		}
		catch (IOException e) {
			throw new KAON2Exception("The ontology '"+physicalURI+"' cannot be read: "+e.getMessage(),e);
		}
		finally {
			close(stream);
		}
		engine.applyChanges(changes);
		final OntologyHandle ontology=new OntologyHandle(this,engine,ontologyParameters);
		synchronized (this) {
			// Re-check under the lock: if another call registered the same URI while this one
			// parsed, the new engine is closed and the registered ontology returned, so each URI
			// keeps one handle.
			final OntologyHandle existingOntology=ontologies.get(engine.getOntologyURI());
			if (existingOntology!=null) {
				engine.close();
				return existingOntology;
			}
			ontologies.put(engine.getOntologyURI(),ontology);
		}
		for (OntologyManagerListener listener : listeners)
			listener.ontologyOpened(ontology);
		return ontology;
	}

	public void renameOntology(final Ontology ontology,final String newOntologyURI) throws KAON2Exception {
		// The old URI is read before anything changes, so listeners receive both names.
		final String oldOntologyURI=ontology.getOntologyURI();
		synchronized (this) {
			// The target is checked before the source is removed, so a refused rename leaves the
			// map unchanged.
			if (ontologies.containsKey(newOntologyURI))
				throw new KAON2Exception("The ontology '"+newOntologyURI+"' is open already.");
			final OntologyHandle handle=ontologies.remove(oldOntologyURI);
			if (handle==null)
				throw new KAON2Exception("The ontology '"+oldOntologyURI+"' is not open in this manager.");
			// Engine URI and map key change in one synchronized block, keeping them equal.
			handle.getEngine().setOntologyURI(newOntologyURI);
			ontologies.put(newOntologyURI,handle);
		}
		for (OntologyManagerListener listener : listeners)
			listener.ontologyRenamed(ontology,oldOntologyURI,newOntologyURI);
	}

	public void closeOntologies(final Set<Ontology> ontologiesToClose) throws KAON2Exception {
		for (Ontology ontology : ontologiesToClose) {
			// Listeners hear ontologyClosing while the ontology is still in the map, and
			// ontologyClosed afterwards with only its URI.
			for (OntologyManagerListener listener : listeners)
				listener.ontologyClosing(ontology);
			final String ontologyURI=ontology.getOntologyURI();
			final OntologyHandle handle;
			synchronized (this) {
				handle=ontologies.remove(ontologyURI);
			}
			// An ontology not open here is not closed, yet its listeners calls still happen.
			if (handle!=null) {
				// The engine is closed before the handle's own listeners learn of it.
				handle.getEngine().close();
				handle.notifyClosed();
			}
			for (OntologyManagerListener listener : listeners)
				listener.ontologyClosed(ontologyURI);
		}
	}

	public void deleteOntologies(final Set<Ontology> ontologiesToDelete) throws KAON2Exception {
		// Ontologies are closed before their files are touched.
		closeOntologies(ontologiesToDelete);
		for (Ontology ontology : ontologiesToDelete) {
			final String physicalURI=ontology.getPhysicalURI();
			try {
				final URI uri=new URI(physicalURI);
				// Only file-scheme URIs are deleted on disk; other schemes are left alone, any
				// exception is logged, and ontologyDeleted follows for each ontology either way.
				if ("file".equals(uri.getScheme()))
					new java.io.File(uri).delete();
			}
			catch (Exception e) {
				logger.warn(e.getMessage(),e);
			}
			for (OntologyManagerListener listener : listeners)
				listener.ontologyDeleted(ontology.getOntologyURI());
		}
	}

	public void addOntologyManagerListener(final OntologyManagerListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeOntologyManagerListener(final OntologyManagerListener listener) {
		listeners.remove(listener);
	}

	public boolean isOpen() {
		return open;
	}

	public void close() throws KAON2Exception {
		// getOntologies gives a copy, so closing can remove map entries during the loop.
		closeOntologies(getOntologies());
		// The flag drops only after all closes succeed; if one throws, isOpen still reports true.
		open=false;
	}

	/**
	 * @return the URI of the primary ontology in the file
	 */
	public String getOntologyURI(final List<String> formatHandlers,final String physicalURI,final Proxy proxy) throws KAON2Exception {
		return readOntologyInfo(formatHandlers,physicalURI,proxy).getOntologyURI();
	}

	/**
	 * @return the name of the format of the file
	 */
	public String getFormatName(final List<String> formatHandlers,final String physicalURI,final Proxy proxy) throws KAON2Exception {
		return readOntologyInfo(formatHandlers,physicalURI,proxy).getFormatName();
	}

	/**
	 * @return the module of the primary ontology in the file
	 */
	public Term getModule(final String physicalURI,final Proxy proxy) throws KAON2Exception {
		final OntologyInfo info=readOntologyInfo(null,physicalURI,proxy);
		// A file without a module gets one derived from its ontology URI.
		return info.getModule()!=null ? info.getModule() : URIUtilities.ontologyURIToModule(info.getOntologyURI());
	}

	/**
	 * Asks the given format handlers, or all known ones, in turn which ontology the file holds.
	 */
	protected OntologyInfo readOntologyInfo(final List<String> formatHandlers,final String physicalURI,final Proxy proxy) throws KAON2Exception {
		final List<OntologyFormatHandler> handlers=new ArrayList<OntologyFormatHandler>();
		// Null means every known handler; otherwise the named handlers are asked in the given
		// order.
		if (formatHandlers==null)
			for (OntologyFormatHandler handler : FileUtilities.getFormatHandlers())
				handlers.add(handler);
		else
			for (String formatHandler : formatHandlers)
				handlers.add(FileUtilities.getFormatHandler(formatHandler));
		for (OntologyFormatHandler handler : handlers) {
			// Each handler gets a fresh stream, since an earlier handler may have consumed the
			// previous one.
			final InputStream stream=openStream(physicalURI,proxy);
			try {
				final OntologyInfo info=handler.getOntologyInfo(stream,physicalURI);
				// A null answer, like InvalidFormatException, passes to the next handler; an
				// answer without a format name is completed with the handler's name.
				if (info!=null)
					return info.getFormatName()!=null ? info : new OntologyInfo(info.getOntologyURI(),info.getModule(),handler.getFormatName());
			}
			catch (InvalidFormatException e) {
				// not in this format: the next handler is asked
			}
			finally {
				close(stream);
			}
		}
		// Reached when no handler recognised the file, or the handler list was empty.
		throw new KAON2Exception("The format of '"+physicalURI+"' is not known.");
	}

	protected static InputStream openStream(final String physicalURI,final Proxy proxy) throws KAON2Exception {
		try {
			final URL url=new URL(physicalURI);
			// A null proxy means the default connection settings.
			final URLConnection connection=proxy==null ? url.openConnection() : url.openConnection(proxy);
			return connection.getInputStream();
		}
		catch (IOException e) {
			throw new KAON2Exception("The ontology '"+physicalURI+"' cannot be read: "+e.getMessage(),e);
		}
	}

	protected static void close(final InputStream stream) {
		try {
			// Closing errors are logged rather than thrown, so they never hide the result or
			// exception of the read.
			stream.close();
		}
		catch (IOException e) {
			logger.warn(e.getMessage(),e);
		}
	}

}
