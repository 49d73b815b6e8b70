/*
 * Receives callbacks that name a TupleSource as the source or its cursor is opened, advanced,
 * reset, closed or cleared. Each callback may throw KAON2Exception to whoever drives the source.
 */
package com.galvaro.extensionalDB.evaluationedb;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Is told of the steps of the observed tuple sources of an evaluation.
 */
public interface CacheHandle {

  public void opened(TupleSource source) throws KAON2Exception;

  public void advanced(TupleSource source) throws KAON2Exception;

  public void closing(TupleSource source) throws KAON2Exception;

  public void cursorOpened(TupleSource source) throws KAON2Exception;

  public void cursorReset(TupleSource source) throws KAON2Exception;

  public void cursorClosing(TupleSource source) throws KAON2Exception;

  public void afterReset(TupleSource source) throws KAON2Exception;

  public void afterAdvance(TupleSource source) throws KAON2Exception;

  public void beforeClear(TupleSource source) throws KAON2Exception;
}
