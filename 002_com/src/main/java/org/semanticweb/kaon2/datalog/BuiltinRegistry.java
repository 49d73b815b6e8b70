/*
 * Maps builtin names to DatalogCompiler instances and holds the equality store and equality test
 * that those compilers share. The constructor registers a StoreBuiltin and a BuiltinEvaluator,
 * both built from the same equality store and evaluator context. Callers can then add, replace or
 * remove compilers by name. findMatcher asks each registered compiler in turn and returns the
 * first non-null matcher, and clone gives a registry whose name map can change independently of
 * the original.
 */
package org.semanticweb.kaon2.datalog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.galvaro.datalog.builtins.BuiltinEvaluator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.builtins.StoreBuiltin;
import org.semanticweb.kaon2.datalog.equality.EqualityStore;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Registry of builtin compilers, keyed by name.
 */
public class BuiltinRegistry
  implements Cloneable
{

  /**
   * Not final because clone gives each copy its own map.
   */
  protected Map<String, DatalogCompiler> builtins;
  protected final EqualityStore equalityProgram;
  protected final EqualityTest equalityGraph;

  /** Key under which the <code>BuiltinEvaluator</code> is registered. */
  private static final String BUILTIN_COMPILER_KEY = decode( "" );
  /** Key under which the <code>StoreBuiltin</code> is registered. */
  private static final String STORE_BUILTIN_KEY = decode( "" );
  /** Prefix of the names of variables created by {@link #createVariable(int, int)}. */
  private static final String VARIABLE_PREFIX = decode( "" );

  public BuiltinRegistry( EqualityStore equalityProgram, EqualityTest equalityGraph,
    ExpressionEvaluatorContext expressionEvaluatorContext )
  {
    this.equalityProgram = equalityProgram;
    this.equalityGraph = equalityGraph;
    builtins = new HashMap<String, DatalogCompiler>();
    setBuiltin( STORE_BUILTIN_KEY, new StoreBuiltin(
      this.equalityProgram, expressionEvaluatorContext ) );
    setBuiltin( BUILTIN_COMPILER_KEY, new BuiltinEvaluator(
      this.equalityProgram, expressionEvaluatorContext ) );
  }

  /**
   * Restores a string that is stored in scrambled form.
   */
  private static String decode( String scrambled )
  {
    char[] chars = scrambled.toCharArray();
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 5 ) {
        case 0:
          key = 24;
          break;
        case 1:
          key = 26;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 60;
          break;
      }
      chars[ i ] = (char) (chars[ i ] ^ key);
    }
    return new String( chars ).intern();
  }

  public Object clone()
  {
    try {
      
      BuiltinRegistry result = (BuiltinRegistry) super.clone();
      // super.clone copies only the field reference, so without this copy both registries would
      // share one map and setBuiltin on either would change the other; the compilers and equality
      // objects themselves stay shared.
      result.builtins = new HashMap<String, DatalogCompiler>( result.builtins );
      return result;
    }
    catch( CloneNotSupportedException exc ) {
      return null;
    }
  }

  public DatalogCompiler getBuiltin( String s )
  {
    return builtins.get( s );
  }

  /** Registers a builtin compiler; passing <code>null</code> removes the entry. */
  public void setBuiltin( String s, DatalogCompiler c )
  {
    // A null compiler removes the name, so the map never holds null values; a non-null one
    // replaces any compiler already registered under that name.
    if( c == null ) {
      builtins.remove( s );
      return;
    }
    builtins.put( s, c );
  }

  public Map<String, DatalogCompiler> getBuiltins()
  {
    // Callers cannot modify this view, yet it reflects later setBuiltin calls.
    return Collections.unmodifiableMap( builtins );
  }

  public LiteralMatcher findMatcher( Predicate p ) throws KAON2Exception
  {
    // HashMap iteration order is unspecified, so when several compilers match the same predicate,
    // which one wins does not follow registration order.
    for( DatalogCompiler compiler : builtins.values() ) {
      LiteralMatcher m = compiler.findMatcher( p );
      if( m != null ) {
        return m;
      }
    }
    return null;
  }

  public EqualityStore getEqualityProgram()
  {
    return equalityProgram;
  }

  public EqualityTest getEqualityGraph()
  {
    return equalityGraph;
  }

  public static Variable createVariable( int position, int number )
  {
    // Each call asks the factory for a variable whose name is built from the prefix, the position
    // and the number.
    return KAON2Manager.factory().variable(
      VARIABLE_PREFIX + position + "" + number + "" );
  }
}
