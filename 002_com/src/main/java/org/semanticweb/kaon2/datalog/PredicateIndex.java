package org.semanticweb.kaon2.datalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.equality.EqualityRule;

/**
 * Represents an index between positions in an array and predicates.
 */
public final class PredicateIndex
  implements Serializable
{

  private static final long serialVersionUID = 87951913747745585L;

  protected final Map<Predicate, Integer> predicateIndices;
  protected final Predicate[] predicates;

  /**
   * Orders the predicates as follows: the predicates of <code>finding</code>
   * that are neither <code>question</code> nor head predicates of a rule with
   * more than one head literal, then those head predicates, then the equality
   * predicate if it occurs, and finally <code>question</code> if it is not
   * <code>null</code>.
   * 
   * @param question the predicate put to the last position, may be <code>null</code>
   * @param finding the predicates to index
   * @param program the rules whose multi-literal heads are considered
   */
  public PredicateIndex( Predicate question, Collection<Predicate> finding,
    Collection<Rule> program )
  {
    // collect all head predicates of rules with more than one head literal
    Set<Predicate> headPredicates = new HashSet<Predicate>();
    for( Rule rule : program ) {
      if( rule.getHeadLength() > 1 ) {
        for( int i = 0; i < rule.getHeadLength(); i += 1 ) {
          headPredicates.add( rule.getHeadLiteral( i ).getPredicate() );
        }
      }
    }

    // equality predicate has own handling
    boolean hefty = headPredicates.remove( EqualityRule.equalityPredicate );

    List<Predicate> requieredPredicates = new ArrayList<Predicate>();
    for( Predicate predicate : finding ) {
      if( EqualityRule.equalityPredicate.equals( predicate ) ) {
        hefty = true;
      }
      else if( !predicate.equals( question ) && !headPredicates.contains( predicate ) ) {
        requieredPredicates.add( predicate );
      }
    }

    requieredPredicates.addAll( headPredicates );
    if( hefty ) {
      requieredPredicates.add( EqualityRule.equalityPredicate );
    }

    if( question != null ) {
      requieredPredicates.add( question );
    }
    predicates = new Predicate[ requieredPredicates.size() ];
    requieredPredicates.toArray( predicates );

    // build hash-map
    predicateIndices = new HashMap<Predicate, Integer>();
    for( int i = 0; i < predicates.length; i++ ) {
      predicateIndices.put( predicates[ i ], i );
    }
  }

  public PredicateIndex( Collection<Predicate> predicates )
  {
    this.predicates = new Predicate[ predicates.size() ];
    predicates.toArray( this.predicates );
    predicateIndices = new HashMap<Predicate, Integer>();
    for( int i = 0; i < this.predicates.length; i++ ) {
      predicateIndices.put( this.predicates[ i ], i );
    }
  }

  public Predicate getPredicateAt( int index )
  {
    return predicates[ index ];
  }

  public int indexOf( Predicate predicate )
  {
    Integer index = predicateIndices.get( predicate );
    return index == null ? -1 : index.intValue();
  }

  public int size()
  {
    return predicates.length;
  }
}
