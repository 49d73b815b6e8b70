package com.galvaro.indexer;

import com.galvaro.config.IConfig;
import com.galvaro.indexer.util.MangledName;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.AbstractRefreshableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * Manages the Reasoning Engine index of an ontology manager.
 */
@ExcludePublicMembers
public class IndexManager {
	public static final String DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH = decodeString(decodeChars(""));

	/**
	 * Config parameter key for IndexManager instance.
	 */
	public static final Object INDEX_CONTEXT =  decodeString(decodeChars("")); //$NON-NLS-1$
	public static final Logger _log = Logger.getLogger(decodeString(decodeChars(""))); //$NON-NLS-1$

	/**
	 * Config parameter key flag to keep change log data on RAM instead of DB.
	 * String value: true/false.
	 * Note that this flag will have no effect if the internal database is not used;
	 * the change log is then always kept in RAM.
	 * 
	 * @see IConfig
	 */
	public static final String INDEXER_CHANGE_LOG_IN_RAM = decodeString(decodeChars("")); //$NON-NLS-1$

	/**
	 * Name of the <em>context</em> xml file that is taken from 
	 * ontology configuration directory. If the file is not present
	 * the default context is taken from the classpath.<p>
	 * 
	 * <i>See also:</i> {@link #DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH}. 
	 */
	public static final String INDEX_CONTEXT_FILENAME = decodeString(decodeChars("")); //$NON-NLS-1$  
	
	private final OwlOntologyManager ontologyManager;
	private final ApplicationContext context;
	private final Indexer indexer;

	/**
	 * Creates a new Reasoning Engine index for an ontology manager.
	 * The index is maintained on behalf of the KAON2 ontology manager.
	 * 
	 * @param ontologyManager KAON2 ontology manager. Must not be <code>null</code>.
	 */
	public IndexManager(OwlOntologyManager ontologyManager) {
		int flag = SearchHelper.controlFlag;
		this.ontologyManager = ontologyManager;

		// set up context of bean factory
		context = createContext(ontologyManager);

		((Properties) ontologyManager.getConfig()).put(INDEX_CONTEXT, context);

		// get indexer from context
		indexer = context.getBean(decodedNames[1], Indexer.class); //$NON-NLS-1$

		// register indexer for ontology managers
		for (Ontology ontology: ontologyManager.getOntologies()) {
			indexer.ontologyOpened(ontology);
			if (flag != 0) {
				break;
			}
		}

		// register indexer as ontology manager listener
		this.ontologyManager.addOntologyManagerListener(indexer);
	}

	/**
	 * Starts this index manager. The manager will listen for events
	 * from the associated KAON2 ontology manager and keep the index
	 * up-to-date.
	 */
	public void start() throws KAON2Exception {
		indexer.start();
	}

	/**
	 * Creates a new application context.
	 * 
	 * @param ontologyManager KAON2 ontology manager.
	 * @return Application context.
	 */
	@SuppressWarnings("nls")
	private ApplicationContext createContext(OwlOntologyManager ontologyManager) {
		// create an empty context
		StaticApplicationContext ctx = new StaticApplicationContext();

		// register singletons
		ConfigurableListableBeanFactory factory = ctx.getBeanFactory();
		factory.registerSingleton(decodedNames[5], ontologyManager);
		factory.registerSingleton(decodedNames[4], this);

		// refresh context
		ctx.refresh();

		// check if an index context file is provided
		final File contextFile = new File(ontologyManager.getConfig().getConfDirectory(), INDEX_CONTEXT_FILENAME);
		final String initialContextFile = contextFile.exists() ? contextFile.getPath() : null;
				ApplicationContext ret = null;

				// either take the initial configuration from the ontology configuration directory ... 
				if (initialContextFile != null) {
					_log.debug(decodedNames[3] + initialContextFile);
					ret = new FileSystemXmlApplicationContext(new String[] { initialContextFile }, false, ctx);
				} 
				// ... or from the class path
				else {
					_log.debug(decodedNames[2] + DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH);
					ret = new ClassPathXmlApplicationContext(new String[] { DEFAULT_INDEX_CONTEXT_FROM_CLASSPATH}, false, ctx);
				}

				// set up place holder configurer that maps placeholders in the initial context file
				// to actual values for this ontology manager
				Properties props = new Properties();

				// index root directory
				props.setProperty(decodedNames[6], getRootIndexDirectory());

				// check whether or not the change log should be kept in RAM (instead of DB)
				final IConfig config = ontologyManager.getConfig();
				boolean changeLogInRAM = config.isOn(INDEXER_CHANGE_LOG_IN_RAM) || !config.useInternalDB();				
				props.setProperty(INDEXER_CHANGE_LOG_IN_RAM, Boolean.toString(changeLogInRAM));

				// set up place holder configurer
				PropertyPlaceholderConfigurer configurer= new PropertyPlaceholderConfigurer();
				configurer.setProperties(props);

				// and finally add configurer to context
				((AbstractRefreshableApplicationContext) ret).addBeanFactoryPostProcessor(configurer);
				((AbstractRefreshableApplicationContext) ret).refresh();

				return ret;
	}

	/**
	 * Disposes this index manager. This method must be called when
	 * the index is no longer used, otherwise some resources (e.g., file handles)
	 * may not be freed.
	 */
	@SuppressWarnings("nls")
	public void dispose() {
		// unregister as event listener
		ontologyManager.removeOntologyManagerListener(indexer);

		// dispose everything inside the indexer in the context
		indexer.dispose();

		// clean index directory only if runtime data of the index should not be
		// kept
		if (!ontologyManager.getConfig().useInternalDB()) {
			// index root directory
			File root = new File(getRootIndexDirectory());
			// does it exist?
			if (root.exists()) {
				try {
					// delete index directory
					FileUtils.cleanDirectory(root);
				} catch (IOException ex) {
					_log.error(decodedNames[0] + root, ex);
				}
			}
		}
	}

	/**
	 * Tells this index manager to suspend any updates on the index. Updates are
	 * resumed with {@link #resumeUpdates()}.
	 */
	@SuppressWarnings("nls")
	public void suspendUpdates() {
		_log.debug(decodedNames[7]);

		indexer.suspendUpdates();
	}

	/**
	 * Resumes updates on the index after a call to {@link #suspendUpdates()}.
	 */
	@SuppressWarnings("nls")
	public void resumeUpdates() {
		_log.debug(decodedNames[10]);

		indexer.resumeUpdates();
	}
	/**
	 * Refreshes the index for a specified ontology.
	 * 
	 * @param ontology KAON2 ontology.
	 * @throws KAON2Exception Thrown in case a KAON2 error occurs.
	 */
	public void refresh(Ontology ontology) throws KAON2Exception {
		_log.debug(decodedNames[9] + ontology.getOntologyURI());
		indexer.refresh(ontology);
	}

	/**
	 * Updates the indexed entities of a term for the ontology. 
	 * 
	 * @param term term for which to update the index.
	 * @param ontology associated ontology of a term.
	 * @throws KAON2Exception Thrown in case a KAON2 error occurs.
	 */	
	public void refresh(Term term, Ontology ontology) throws KAON2Exception {
		indexer.refresh(term, ontology);
	}

	/**
	 * Invalidates entry for an ontology.
	 * 
	 * @param ontology KAON2 ontology.
	 * @throws KAON2Exception Thrown in case a KAON2 error occurs.
	 */
	public void invalidate(Ontology ontology) throws KAON2Exception {
		_log.debug(decodedNames[8] + ontology.getOntologyURI());
		indexer.invalidate(ontology);
	}

	/**
	 * Invalidates entries for a collection of objects and a specified ontology
	 * 
	 * @param objects
	 *            objects for which the index should be updated.
	 * @param ontology
	 *            associated ontology.
	 * @throws KAON2Exception
	 *             Thrown in case a KAON2 error occurs.
	 */			
	public void invalidate(Object[] objects, Ontology ontology) throws KAON2Exception{
		indexer.invalidate(objects, ontology);
	}	

	/**
	 * Invalidates complete index.
	 * 
	 * @throws KAON2Exception Thrown in case a KAON2 error occurs.
	 */
	public void invalidateAll() throws KAON2Exception {
		indexer.invalidateAll();
	}

	/**
	 * Refreshes the index for all ontologies.
	 * 
	 * @throws KAON2Exception Thrown in case a KAON2 error occurs.
	 */
	public void refreshAll() throws KAON2Exception {
		indexer.refreshAll();
	}

	/**
	 * Returns the fully qualified path of a Reasoning Engine index directory.
	 * This directory will contain data of the specified ontology.
	 * 
	 * @param uri ontology URI.
	 * @return path of the index directory.
	 */
	public String getIndexDirectory(String uri) {
		return getIndexDirectory(ontologyManager.getConfig(), uri);
	}

	/**
	 * Yields the fully qualified path of the Reasoning Engine index root directory.
	 * The index directories of the ontologies are located inside this root directory.
	 * 
	 * @return path of the index root directory.
	 */
	private String getRootIndexDirectory() {
		return getIndexDirectoryRoot(ontologyManager.getConfig());
	}

	/**
	 * Returns the fully qualified path of a Reasoning Engine index directory.
	 * This directory will contain data of the specified ontology.
	 * 
	 * @param config  Ontology configuration.
	 * @param uri ontology URI.
	 * @return path of the index directory.
	 */
	public static String getIndexDirectory(IConfig config, String uri) {
		return getIndexDirectoryRoot(config) + File.separator + MangledName.getMangledName(uri);
	}

	/**
	 * Return the root directory of the index on disk.
	 *
	 * @param config the configuration to get information for.
	 * @return the root directory.
	 */
	public static String getIndexDirectoryRoot(IConfig config) {
		return config.getIndexDirectory();
	}

	/**
	 * Returns status of the individual index for a specified ontology.
	 * 
	 * @param uri ontology URI.
	 * @return index status.
	 */
	public Indexer.Status getStatus(String uri) throws KAON2Exception {
		return indexer.getStatus(uri);
	}

	/**
	 * Returns indexer.
	 * 
	 * @return indexer.
	 */
	public Indexer getIndexer() {
		return indexer;
	}

	// encoded strings
	private static final String[] decodedNames = new String[11];
	static {
		decodedNames[0] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[1] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[2] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[3] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[4] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[5] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[6] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[7] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[8] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[9] = decodeString(decodeChars("")); //$NON-NLS-1$
		decodedNames[10] = decodeString(decodeChars("")); //$NON-NLS-1$
	}

	/**
	 * Converts a string to a char array; a single character is XORed with 0x64.
	 *
	 * @param s a string.
	 * @return the char array.
	 */
	@SuppressWarnings({"all"})
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x64;
		return chars;
	}

	/**
	 * Decodes the given char array into a string.
	 *
	 * @param chars a char array.
	 * @return the decoded string.
	 */
	@SuppressWarnings({"all"})
	private static String decodeString(char[] chars) {
		int i = 0;
		while (i < chars.length) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 74;
				break;
			case 1:
				chars[i] ^= 40;
				break;
			case 2:
				chars[i] ^= 8;
				break;
			case 3:
				chars[i] ^= 16;
				break;
			default:
				chars[i] ^= 100;
			}
			i++;
		}

		return new String(chars).intern();
	}				


}
