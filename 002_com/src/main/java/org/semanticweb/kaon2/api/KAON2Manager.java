package org.semanticweb.kaon2.api;

import com.galvaro.apibase.OntoBrokerOntologyManagerCore;
import com.galvaro.apibase.IdCollector;
import com.galvaro.collab.client.CollabClient;
import com.galvaro.config.Config;
import com.galvaro.config.IConfig;
import com.galvaro.config.ConfigException;
import com.galvaro.datamodel.Datamodel;
import com.galvaro.datamodel.IDatamodel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OwlOntologyManager;
import org.semanticweb.kaon2.util.Cast;

/** This is management class of the KAON2 project. */
public class KAON2Manager {

	public static final List<String> OWL_HANDLERS;
	public static final List<String> RDF_HANDLERS;
	public static final List<String> FLOGIC_HANDLERS;
	public static final List<String> ALLHANDLERS;
	public static final String OMIT_IMPORTS = xorToString(xorToChars(""));

	protected static KAON2Factory _factory;

    /** Delivers a {@link KAON2Factory}. */
    public static final KAON2Factory factory() {
        if ( _factory == null ) {
            // this is how we find the factory, standard java...
            try {
                Class factoryClass=Class.forName(lookupNames[3]);
                Method createFactory=factoryClass.getMethod("");
                _factory=(KAON2Factory)createFactory.invoke(null,(Object[])null);
            }
            catch ( ClassNotFoundException e ) {
                // if we have the factory then we can obviously directly create the objects
                _factory=IdCollector.createFactory();
            }
            catch( Exception e ) {
                throw new IllegalStateException(lookupNames[2]+e,e);
            }
        }

		return _factory;
    }
    
    public static final OntologyManager newOntologyManager(IDatamodel datamodel) throws KAON2Exception {
        IConfig config=datamodel.getConfig();
        OntologyManager ontologyManager;
        if (config.getOntologyLanguage() != IConfig.OntologyLanguage.OWL)
            ontologyManager=new OntoBrokerOntologyManagerCore(datamodel);
        else
            ontologyManager=new OwlOntologyManager(datamodel);
        
        return ontologyManager;
    }
    
    /** Creates a new in-memory ontology manager. */
    public static final OntologyManager newOntologyManager() throws KAON2Exception {
        return newOntologyManager(new Properties());
    }
    
    /** Creates a new ontology manager.
     *
     * @param params The parameters describing the system, e.g., the DBMS being used.
     */
    public static final OntologyManager newOntologyManager( Properties params ) throws KAON2Exception {
		OntologyManager manager;
		
        if (params.getProperty(lookupNames[1])!=null) {
            manager=CollabClient.newConnection(params);
        }
        else {
            IConfig config=new Config(params);
            if (config.getOntologyLanguage() == IConfig.OntologyLanguage.OWL) {
                switch (config.getStorage()) {
                    case ORACLE:
                    case H2:
                        IDatamodel datamodel=createDatamodel(params);
                        manager=new OwlOntologyManager(datamodel);
                        break;
                    default:
                        manager=new OwlOntologyManager(params);
                        break;
                }
            }
            else {
                IDatamodel datamodel=createDatamodel(params);
                manager=new OntoBrokerOntologyManagerCore(datamodel);
            }
        }
        
        return manager;
    }
    
    @SuppressWarnings("unchecked")
    private static IDatamodel createDatamodel(final Properties params) throws KAON2Exception {
		IDatamodel datamodel;
		
        try {
            Class clazz=Cast.cast(Class.forName(lookupNames[5])); 
            Constructor c=clazz.getConstructor(Properties.class); 
            datamodel=(IDatamodel)c.newInstance(params); 
        }
        catch( ClassNotFoundException e ) {
            // if we have the factory then we can obviously directly create the objects
            datamodel=new Datamodel(params);
        }
        catch( Exception e ) {
            throw new KAON2Exception(lookupNames[4],e);
        }
        
        return datamodel;
    }
    
    /** Returns the URI of the primary ontology of a physical file.
     *
     * @param physicalURI The physical URI of the file.
     * @return The URI of the primary ontology contained in the file.
     */
    public static final String getOntologyURI(String physicalURI,Proxy proxy) throws KAON2Exception {
    	return getOntologyURI(null,physicalURI,proxy);
    }
    
    /** Returns the URI of the primary ontology of a physical file.
     *
     * @param formatHandler The handler used to find the logical URI of the ontology.
     * @param physicalURI The physical URI of the file.
     * @return The URI of the primary ontology contained in the file.
     */
    public static final String getOntologyURI(List<String> formatHandler,String physicalURI,Proxy proxy) throws KAON2Exception {
        return new OwlOntologyManager((IDatamodel)null).getOntologyURI(formatHandler,physicalURI,proxy);
    }
    
    /** Returns the format of a physical file.
     *
     * @param physicalURI The physical URI of the file.
     * @return The format of the file.
     */
    public static String getFormatName(String physicalURI,Proxy proxy) throws KAON2Exception {
		return new OwlOntologyManager((IDatamodel)null).getFormatName(null,physicalURI,proxy);
    }
    
    /** Returns the format of a physical file.
     *
     * @param formatHandler The handler used to identify the format of the file.
     * @param physicalURI The physical URI of the file.
     * @return The format of the file.
     */
    public static String getFormatName(List<String> formatHandler,String physicalURI,Proxy proxy) throws KAON2Exception {
    	return new OwlOntologyManager((IDatamodel)null).getFormatName(formatHandler,physicalURI,proxy);
    }
        
    /** Retrieves the module of a (physical) URI.
     *
     * @param physicalURI The physical URI of the file.
     * @return The module contained in the file.
     */
    public static final Term getModule(String physicalURI,Proxy proxy) throws KAON2Exception {
		return new OwlOntologyManager((IDatamodel)null).getModule(physicalURI,proxy);
    }
    
    public static List<String> guessFormatHandlers(OntologyManager manager) throws ConfigException{
		int n = DefaultOntologyResolver.s_counter;
    	
  		List<String> formatHandlers=null;
        
        if(manager instanceof OwlOntologyManager){
            OwlOntologyManager om=(OwlOntologyManager)manager;
            switch(om.getConfig().getOntologyLanguage()){
                 case F_LOGIC:
                	 formatHandlers=FLOGIC_HANDLERS;
                     break;
                 case RDF:
                	 formatHandlers=RDF_HANDLERS;
                     break;
                 case OWL:
                	 formatHandlers=OWL_HANDLERS;
                     break;
            }
           }
        else{
            formatHandlers=ALLHANDLERS;
            try{
                IConfig.OntologyLanguage ifnfo=(IConfig.OntologyLanguage) manager.getParameter(lookupNames[0]); 
                switch(ifnfo){
                     case F_LOGIC:
                    	 formatHandlers=FLOGIC_HANDLERS;
                    	 if (n==0)
                             break;
                         // while the counter is set, falls through to the next cases
                     case RDF:
                    	 formatHandlers=RDF_HANDLERS;
                    	 if (n==0)
                             break;
                     case OWL:
                    	 formatHandlers=OWL_HANDLERS;
                         break;
                }
            }
            catch(KAON2Exception e){
            	// Ignore
            }
        }
        
        return formatHandlers;
    }
    
	private static final String[] lookupNames = new String[] {
    	// XOR-encoded strings, decoded when the class is initialized.
    	xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };
	public static boolean toggleFlag = false;

	static {
		OWL_HANDLERS = new ArrayList<String>();
		RDF_HANDLERS = new ArrayList<String>();
		FLOGIC_HANDLERS = new ArrayList<String>();
		ALLHANDLERS = new ArrayList<String>();
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		OWL_HANDLERS.add(xorToString(xorToChars("")));
		RDF_HANDLERS.add(xorToString(xorToChars("")));
		RDF_HANDLERS.add(xorToString(xorToChars("")));
		RDF_HANDLERS.add(xorToString(xorToChars("")));
		RDF_HANDLERS.add(xorToString(xorToChars("")));
		FLOGIC_HANDLERS.add(xorToString(xorToChars("")));
		FLOGIC_HANDLERS.add(xorToString(xorToChars("")));
		ALLHANDLERS.addAll(FLOGIC_HANDLERS);
		ALLHANDLERS.addAll(RDF_HANDLERS);
		ALLHANDLERS.addAll(OWL_HANDLERS);
	}

	/** Converts a string to a char array; a single character is XORed with a fixed key,
		longer strings are returned unchanged.
	 */
	private static char[] xorToChars(String stringValue) {
			char[] temp = stringValue.toCharArray();
			if (temp.length < 2) {
				if (temp.length == 0) {
					return temp;
				}
				temp[0] ^= 43;
			}
			return temp;
		}

	private static String xorToString(char[] value) {
			// XOR each character with a key chosen by its position
			for (int i = 0; i < value.length; i++) {
				int keyIndex = 43;
				switch (i % 5) {
				case 0:
					keyIndex = 34;
					break;
				case 1:
					keyIndex = 38;
					break;
				case 2:
					keyIndex = 91;
					break;
				case 3:
					keyIndex = 102;
					break;
				}
				value[i] ^= keyIndex;
			}
			return new String(value).intern();
		}
	
}
