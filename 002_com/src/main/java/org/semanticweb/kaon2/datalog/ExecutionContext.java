/*
 * Holds named attributes for one evaluation and the listeners to notify when the context is
 * closed.
 */
package org.semanticweb.kaon2.datalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutionContext
{
  protected final Map<String, Object> attributes = new HashMap<String, Object>();
  protected final List<ContextListener> listeners = new ArrayList<ContextListener>(
    2 );

  public Object getAttribute( String name )
  {
    return attributes.get( name );
  }

  public void setAttribute( String name, Object value )
  {
    attributes.put( name, value );
  }

  public void removeAttribute( String name )
  {
    attributes.remove( name );
  }

  /** Notifies all listeners, then drops all attributes and listeners. */
  public void close()
  {
    // size() is reread on each pass, so a listener added during onClose is also notified;
    // listeners run before the clearing, so they can still read attributes.
    for( int i = 0; i < listeners.size(); ++i ) {
      (listeners.get( i )).onClose( this );
    }
    attributes.clear();
    listeners.clear();
  }

  public void addListener( ContextListener listener )
  {
    listeners.add( listener );
  }
}
