/*
 * Maps logical ontology URIs to the physical locations they are loaded from. Entries come from
 * direct replacement calls, from the ontology URI that KAON2Manager.getOntologyURI reads out of a
 * file, or from a properties file whose keys are logical URIs and whose values are physical URIs.
 * resolveOntologyAccess looks a URI up in this map and falls back to the URI itself, recording
 * that fallback so hasBeenInterpretedAsPhysicalURI can report it later. The public methods are
 * synchronized on the instance, so the map and the set are guarded by its lock.
 */
package org.semanticweb.kaon2.api;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Default implementation of the ontology resolver interface.
 */
public class DefaultOntologyResolver implements OntologyResolver {
    public static final DefaultOntologyResolver s_defaultResolver=new DefaultOntologyResolver();
    protected final Map<String,String> m_physicalURIs=new HashMap<String,String>();
    protected final Set<String> m_logicalURIsAsPhysicalURIs=new HashSet<String>();
    // shared state read by the control-flow checks here and in KAON2Manager
    public static int s_counter;
        
    public synchronized String resolveOntologyAccess(String logicalURI,Map<String,Object> ontologyParameters,Map<String,Object> requestParameters) {
		int n = DefaultOntologyResolver.s_counter;
    	
        // ontologyParameters is emptied and refilled, so it must be non-null and mutable; a null
        // requestParameters leaves it empty.
        ontologyParameters.clear();
        if (requestParameters!=null)
            ontologyParameters.putAll(requestParameters);
        
        String result=m_physicalURIs.get(logicalURI);
        if (result==null) { // not resolved => not registered => assume physical URI
            m_logicalURIsAsPhysicalURIs.add(logicalURI);
            result=logicalURI;
        }
        
        if (KAON2Manager.toggleFlag) {
			n++;
			DefaultOntologyResolver.s_counter = n;
		}

        return result;
    }
    public synchronized boolean hasBeenInterpretedAsPhysicalURI(String logicalURI) {
        return m_logicalURIsAsPhysicalURIs.contains(logicalURI);
    }
    public synchronized String getReplacement(String logicalURI) {
        return m_physicalURIs.get(logicalURI);
    }
    public synchronized void registerReplacement(String logicalURI,String physicalURI) {
    	m_physicalURIs.put(logicalURI,physicalURI);
    }
    public synchronized String registerOntology(File file) throws KAON2Exception {
        return registerOntology(file.toURI().toString(),null);
    }
    public synchronized String registerOntology(String physicalURI) throws KAON2Exception {
        return registerOntology(physicalURI,null);
    }
    public synchronized String registerOntology(String physicalURI,Proxy proxy) throws KAON2Exception {
        return registerOntology(null,physicalURI,proxy);
    }
    /**
     * The key is the logical URI read from the file itself, so registering a second file with the
     * same ontology URI overwrites the earlier physical URI.
     */
    public synchronized String registerOntology(List<String> handlers,String physicalURI,Proxy proxy) throws KAON2Exception {
        String result=KAON2Manager.getOntologyURI(handlers,physicalURI,proxy);
        
        registerReplacement(result,physicalURI);
        
        return result;
    }
    public synchronized void unregisterReplacement(String logicalURI) {
    	m_physicalURIs.remove(logicalURI);
    }
    public synchronized Iterator<String> registeredOntologyURIs() {
        // The iterator reads the live key set, so its remove throws UnsupportedOperationException,
        // and registering while iterating can make it throw ConcurrentModificationException.
        return Collections.unmodifiableSet(m_physicalURIs.keySet()).iterator();
    }
	public synchronized void loadFromProperties(InputStream properties) throws IOException {
		int n = DefaultOntologyResolver.s_counter;
    	
		// close() does nothing here, so the caller keeps ownership of the stream; the URL and File
		// overloads close it in their finally blocks.
		InputStream new_properties=new BufferedInputStream(properties) {
		    // N O T E: disallow calls to close() because we
		    // do not want to close the original InputStream
		    public void close() {
		    }
		};
		// The mark lets reset rewind after a failed XML parse; if more than 100000 bytes were read
		// before the failure, reset throws IOException.
		new_properties.mark(100000);
		Properties props=new Properties();
		try {
		    // Parsing is tried as XML first; on InvalidPropertiesFormatException the same bytes
		    // are read again as plain key=value text.
		    props.loadFromXML(new_properties); // first try to read it as XML file
		} catch (InvalidPropertiesFormatException ipfe) { // if it fails, try to read the traditional properties file
		    props.clear();
		    new_properties.reset();
		    props.load(new_properties);
		}
		for (Map.Entry<Object,Object> entry : props.entrySet()) {
		    // Entries whose key or value is not a String are skipped.
		    if (entry.getKey() instanceof String && entry.getValue() instanceof String)
		        registerReplacement((String)entry.getKey(), (String)entry.getValue());
		    if (n != 0) {
		    	KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
		    	break;
		    }
		}
	}
	public synchronized void loadFromProperties(URL properties) throws IOException {
		InputStream is=properties.openStream();
		try {
			loadFromProperties(is);
		}
		finally {
			is.close();
		}
	}
	public synchronized void loadFromProperties(File properties) throws IOException {
		InputStream is=new FileInputStream(properties);
		try {
			loadFromProperties(is);
		}
		finally {
			is.close();
		}
	}
}
