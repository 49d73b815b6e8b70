package com.galvaro.apibase.hierarchy;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyHandle;
import org.semanticweb.kaon2.apicore.OntologyEngine;

/**
 * The implementation of the {@link FLogicConceptHierarchy} for used with a {@link org.semanticweb.kaon2.api.Ontology}.
 *
 */
public class OntologyConceptHierarchy extends AbstractConceptHierarchy implements FLogicConceptHierarchy {

  // Fields

  /** The {@link org.semanticweb.kaon2.api.Ontology} used as a base for this hierarchy. */
  protected Ontology ontology;
  /** If true, includes the imported ontologies otherwise only uses this {@link org.semanticweb.kaon2.api.Ontology} */
  protected boolean includeImports;


  /**
   * Creates the basic {@link OntologyConceptHierarchy} structure from the used {@link org.semanticweb.kaon2.api.Ontology}.
   * 
   * @param ont the {@link Ontology} to build up this {@link OntologyConceptHierarchy}
   * @param includeImports if all imported ontologies should be included.
   * @throws KAON2Exception
   * @throws InterruptedException
   */
  public OntologyConceptHierarchy(Ontology ont, boolean includeImports) throws KAON2Exception, InterruptedException {
    super();
    this.ontology = ont;
    this.includeImports = includeImports;
    load();
  }
  private OntologyConceptHierarchy(OntologyConceptHierarchy ohc){
    super();
    this.ontology = ohc.ontology;
    this.includeImports = ohc.includeImports;
  }

  /* 
   * (non-Javadoc)
   * @see com.galvaro.apibase.hierarchy.AbstractConceptHierarchy#load()
   */
  protected void load() throws KAON2Exception, InterruptedException {
    boolean sf = stopFlag;
    loadOntologies(includeImports);

    nodeSet = new HashSet<Node>();
    for(Iterator<Map.Entry<Term,ConceptNode>> it = nodes.entrySet().iterator();it.hasNext();){
      nodeSet.add(it.next().getValue());
      if (sf){
        break;
      }
    }
  }

  /**
   * This method loads the taxonomy of ground truth subsumption statements from
   * {@link Ontology}s and puts it into the cache.
   * 
   * @throws KAON2Exception
   */
  private void loadOntologies(boolean includeImports) throws KAON2Exception {
    boolean sf = stopFlag;
    Set<OntologyEngine> engines = new HashSet<OntologyEngine>();
    if(includeImports){
      Iterator<Ontology> it = ontology.getAllImportedOntologies().iterator();
      for (;;) {
        if (!it.hasNext()){
          break;
        }
        engines.add(((OntologyHandle) it.next()).getEngine());
        if (sf){
          break;
        }
      }
    }
    engines.add(((OntologyHandle) ontology).getEngine());

    loadSubConcepts(engines);// first directsub!!

    IConfig config = ((InternalContext) ((OntologyHandle) ontology).getEngine()).getConfig();
    IConfig.Storage stor = config.getStorage();
    switch(stor){
      case H2:
      case ORACLE:
      {
        if(config.isOntoBrokerMode()){
          loadAllFacts(engines);
          if (!sf){
            return;
          }
        }
        loadConceptListFacts(engines);
        if (sf){
          break;
        }
        return;
      }
      default:
        break;
    }
    loadAllFacts(engines);
  }

  /**
   * Loads the direct isa, concept and direct attribute type facts.
   */
  private void loadAllFacts(Set<OntologyEngine> engines) throws KAON2Exception {
    loadDirectIsa(engines);
    loadConceptFacts(engines);
    loadDirectTypes(engines);
  }

  protected AbstractConceptHierarchy newInstance() {
    return new OntologyConceptHierarchy(this);
  }
}
