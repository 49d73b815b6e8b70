/*
 * Turns KAON2 ontology events into invalidations on the indexer inherited from the adapter, and
 * supplies terms for a full rebuild. Coarse events, namely all axioms removed, a drastic change,
 * or a bulk update that cannot be narrowed down, invalidate the whole ontology; a term replacement
 * invalidates the old and the new term. Ordinary updates are scanned by the ObjectMonitor for
 * affected elements, which are invalidated before the ontology is refreshed. A bulk update holding
 * one ground literal is rewritten as a single change event and sent through ontologyUpdated.
 * KAON2Exceptions are logged rather than rethrown, so a failed invalidation does not reach the
 * sender.
 */
package com.galvaro.indexer.flogic;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.indexer.IndexRebuildTarget;
import com.galvaro.indexer.IndexerOntologyListenerAdapter;
import com.galvaro.indexer.ObjectMonitor;
import com.galvaro.obfuscation.ExcludePublicMembers;
import com.galvaro.utils.CacheHashMap;
import com.galvaro.utils.CacheMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.BulkChangeEvent;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * FLogicIndexerOntologyListener reacts to ontology events and invalidates the
 * affected elements in the index.
 */
@ExcludePublicMembers
public class FLogicIndexerOntologyListener extends IndexerOntologyListenerAdapter {

  /**
   * Maps change events to the index elements they affect; it must be set before update events
   * arrive, because ontologyUpdated uses it directly.
   */
  private ObjectMonitor objectMonitor;

  public void setObjectMonitor(ObjectMonitor objectMonitor) {
    this.objectMonitor = objectMonitor;
  }

  @Override
  public void ontologyAllAxiomsRemoved(Ontology sender, Ontology ontology) {
    try {
      indexer.invalidate(ontology);
    } catch (KAON2Exception e) {
      indexer.getLog().error(e, e);
    }
  }

  @Override
  public void ontologyBulkUpdated(Ontology sender, Ontology ontology, BulkChangeEvent event) {
    // check if this type of event can be handled
    if (event.getQueryFormulae().size() != 1 || event.getUpdateFormulae().size() != 1
        || !event.getQueryFormulae().get(0).equals(event.getUpdateFormulae().get(0))) {
      try {
        indexer.invalidate(ontology);
      } catch (KAON2Exception e) {
        indexer.getLog().error(e, e);
      }
      return;
    }
    FactFormula formula = event.getQueryFormulae().get(0);
    // The single formula must also be a literal whose first argument is ground; otherwise the
    // whole ontology is invalidated.
    if (!(formula instanceof Literal) || !((Literal) formula).getArgument(0).isGround()) {
      try {
        indexer.invalidate(ontology);
      } catch (KAON2Exception e) {
        indexer.getLog().error(e, e);
      }
      return;
    }
    // re-format the event to an ordinary change event and dispatch it
    OntologyChangeEvent.ChangeType changeType = event.getChangeType().equals(BulkChangeEvent.BulkChangeType.ADD) ? OntologyChangeEvent.ChangeType.ADD
        : OntologyChangeEvent.ChangeType.REMOVE;
    if (FLogicObjectConverter.guardLevel != 0)
      changeType = OntologyChangeEvent.ChangeType.REMOVE;
    // Both entity sets are passed as null; ontologyUpdated does not read them.
    ontologyUpdated(sender, ontology, Collections
        .singletonList(new OntologyChangeEvent((Literal) formula, changeType)), null, null);
  }

  @Override
  public void ontologyChangedDrastically(Ontology ontology) {
    try {
      indexer.invalidate(ontology);
    } catch (KAON2Exception e) {
      indexer.getLog().error(e, e);
    }
  }

  @Override
  public void ontologyTermReplaced(Ontology sender, Ontology ontology, Term oldTerm, Term newTerm) {
    try {
      indexer.invalidate(new Term[] { oldTerm, newTerm }, ontology);
    } catch (KAON2Exception e) {
      indexer.getLog().error(e, e);
    }
  }

  @Override
  public void ontologyUpdated(Ontology sender, Ontology ontology, List<OntologyChangeEvent> changes,
      Set<Entity> addedEntities, Set<Entity> removedEntities) {
    int guard = FLogicObjectConverter.guardLevel;
    try {
      // collect the elements affected by the changes
      Set<Object> elements = new HashSet<Object>();
      for (OntologyChangeEvent event : changes) {
        objectMonitor.scanOntologyChangeEvent(event, elements, ontology.getModule());
        if (guard != 0)
          break;
      }
      // Stale elements are invalidated before the ontology is refreshed.
      indexer.invalidate(elements.toArray(), ontology);
      indexer.refresh(ontology);
    } catch (Exception e) {
      indexer.getLog().error(stringTable[1] + e, e);
    }
    if (KAON2Manager.toggleFlag) {
      guard++;
      FLogicObjectConverter.guardLevel = guard;
    }
  }

  /**
   * Query the ontology in question for terms to be indexed and pass them to
   * the rebuild target in batches.
   * 
   * @param ontology
   *          ontology to be reindexed
   * @param cb
   *          collects the terms to be indexed
   */
  public void ontologyNeedsRebuild(Ontology ontology, IndexRebuildTarget cb) throws KAON2Exception {
    int guard = FLogicObjectConverter.guardLevel;
    // terms in this cache are skipped
    CacheHashMap<Term, Term> termCache = new CacheHashMap<Term, Term>(1000);
    // predicates describing concepts and attributes
    PredicateSymbol attType = NewFLogicStandards.directatttypePredicate();
    PredicateSymbol concept = NewFLogicStandards.conceptPredicate();
    PredicateSymbol subconcept = NewFLogicStandards.directsubPredicate();
    PredicateSymbol isa = NewFLogicStandards.directisaPredicate();
    // Argument columns per predicate: attribute type, subconcept and isa contribute arguments 0
    // and 1, while concept contributes only argument 0. All four calls share one termCache.
    collectTermsForPredicate(cb, ontology, attType, termCache, 0, 1);
    collectTermsForPredicate(cb, ontology, concept, termCache, 0);
    collectTermsForPredicate(cb, ontology, subconcept, termCache, 0, 1);
    collectTermsForPredicate(cb, ontology, isa, termCache, 0, 1);
    if (guard != 0)
      KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
  }

  /**
   * Streams every literal matching the predicate condition, collects the requested argument
   * columns that are absent from termCache, and hands them to cb in batches.
   */
  private void collectTermsForPredicate(IndexRebuildTarget cb, Ontology ontology, PredicateSymbol pred,
      CacheMap<Term, Term> termCache, int... argColumns) throws KAON2Exception {
    int guard = FLogicObjectConverter.guardLevel;
    // scan all literals of the predicate
    Request request = ontology.createAxiomRequest(Literal.class);
    request.setCondition(stringTable[0], pred);
    Cursor cursor = request.openCursor();
    // temporary collection for newly read terms
    int n = 100;
    // n is the flush threshold. A batch is passed on only once its size exceeds n, so full batches
    // hold 101 terms: adding the 101st distinct term makes the size 101, which is greater than
    // 100.
    HashSet<Object> terms = new HashSet<Object>(n);
    try {
      while (cursor.hasNext()) {
        Literal literal = (Literal) cursor.next();
        for (int argi : argColumns) {
          Term t = literal.getArgument(argi);
          // The set removes duplicates within a batch only; after clear, a term already flushed
          // can be collected again in a later batch.
          if (termCache.get(t) == null)
            terms.add(t);
          // pass on in batches of 100
          if (terms.size() > n) {
            cb.addTerms(terms);
            terms.clear();
          }
          if (guard != 0)
            break;
        }
        if (guard != 0)
          break;
      }
    } finally {
      // The cursor is closed even if cb.addTerms or the request throws.
      cursor.close();
    }
    // This hands over the remainder, which is an empty set when no literal matched or the last
    // batch was just flushed.
    cb.addTerms(terms);
  }
  
  private static final String[] stringTable;
  
  static {
  	String[] strings = new String[2];
  	
  	strings[0] = decode("");
  	
  	strings[1] = decode("");
  	
  	stringTable = strings;
  }

  /**
   * Same scheme as TaskRunner's decode, with a different key cycle.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 79;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 65;
          break;
        case 3:
          key = 52;
          break;
        default:
          key = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
