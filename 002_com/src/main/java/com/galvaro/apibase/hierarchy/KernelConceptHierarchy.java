package com.galvaro.apibase.hierarchy;

import com.galvaro.config.IConfig;
import com.galvaro.internalapi.InternalContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.FLogicConceptHierarchy;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.apicore.OntologyEngine;

/**
 * Instances of {@link KernelConceptHierarchy} handle the taxonomic concept hierarchy ("subsumption hierarchy").
 */
public class KernelConceptHierarchy extends AbstractConceptHierarchy implements FLogicConceptHierarchy {

  // Fields
  
  /** The {@link InternalContext} used as a base for this hierarchy. */
  protected final OntologyEngine kernel;
  
  /**
   * Creates the basic {@link KernelConceptHierarchy} structure from the used {@link InternalContext}.
   * 
   * @param kernel the {@link InternalContext} to build up this {@link KernelConceptHierarchy}
   * @throws KAON2Exception
   * @throws InterruptedException
   */
  public KernelConceptHierarchy(OntologyEngine kernel) throws KAON2Exception, InterruptedException {
    super();
    this.kernel = kernel;
    load();
  }
  private KernelConceptHierarchy(KernelConceptHierarchy kch){
    super();
    this.kernel = kch.kernel;
  }

  /*
   * (non-Javadoc)
   * @see com.galvaro.apibase.hierarchy.AbstractConceptHierarchy#load()
   */
  protected void load() throws KAON2Exception, InterruptedException {
    boolean sf = stopFlag;
    loadKernel();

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
   * the kernel and puts it into the cache.
   * 
   * @throws KAON2Exception
   */
  private void loadKernel() throws KAON2Exception {
    boolean sf = stopFlag;

    Set<OntologyEngine> engines = new HashSet<OntologyEngine>();
    engines.add(kernel);
    loadSubConcepts(engines);// first directsub!!

    IConfig config = ((InternalContext) kernel).getConfig();
    IConfig.Storage stor = config.getStorage();
    switch(stor){
      case H2:
      case ORACLE:
      {
        if(config.isOntoBrokerMode() || config.getOntologyLanguage().equals(IConfig.OntologyLanguage.RDF)){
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
    return new KernelConceptHierarchy(this);
  }
}
