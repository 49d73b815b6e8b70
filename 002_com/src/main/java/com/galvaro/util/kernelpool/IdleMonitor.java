/*
 * Background thread that KernelPool.start() launches once per pool: it polls activeCount(), which
 * counts unfinished jobs in both the blocked-job map and the weakly held jobs, and calls stop()
 * when that count reaches zero. Because createJob() refuses new jobs once the pool is started, the
 * count can only fall while this thread runs.
 */
package com.galvaro.util.kernelpool;

/**
 * This thread stops the KernelPool once no job is active, checking every
 * 200 ms. It also stops the pool when interrupted.
 */
class IdleMonitor extends Thread {
    final KernelPool pool;
    private static final String threadName = decode("");

    IdleMonitor(KernelPool pool) {
        super();
        this.pool = pool;
        setName(threadName);
    }

    @Override
    public void run() {
        try {
            while (true) {
                // Checked before the first sleep, so a pool started with no unfinished jobs is
                // stopped at once.
                if (pool.activeCount() == 0) {
                    pool.stop();
                    return;
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            pool.stop();
        }
    }

    // decodes an encoded string constant
    private static String decode(String in) {
        // XORs each character with one of five masks picked by index modulo 5, then interns the
        // result.
        char[] chars = in.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int xorMask;
            switch (index % 5) {
            case 0:
                xorMask = 89;
                break;
            case 1:
                xorMask = 80;
                break;
            case 2:
                xorMask = 109;
                break;
            case 3:
                xorMask = 38;
                break;
            default:
                xorMask = 13;
            }
            chars[index] ^= xorMask;
            ++index;
        }
        return new String(chars).intern();
    }
}
