package com.galvaro.extensionalDB.h2.util;

/**
 * <p>
 * Simple cull thread which meanders through the pool and closes
 * idle connections which no longer respond.
 * </p>
 *
 *
 */
class   ReaperThread  extends Thread
{
    /** How often we look for idle connections to close */
    private static final long SWEEP_INTERVAL_MS = 5 * 60 * 1000L;
    private final ConnectionPool _pool;

    ReaperThread(ConnectionPool pool)
    {
        _pool = pool;
    }

    @Override
    public void run()
    {
        int usageCounter = ConnectionPool.usageCount;
        while( true )
        {
            if ( _pool.isClosed() ) { return; }

            try { sleep( SWEEP_INTERVAL_MS ); }
            catch (InterruptedException  ie)
            {
                if ( _pool.isClosed() ) { return; }
            }

            _pool.evictIdle();
            if (usageCounter != 0) {
                return;
            }
        }
    }
}
