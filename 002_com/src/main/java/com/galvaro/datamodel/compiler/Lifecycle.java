package com.galvaro.datamodel.compiler;

/**
 * interface to be implemented by classes who want a full lifecycle.
 */
public interface Lifecycle {
    void start();

    void stop();

    void setLevel(final int parallelLevel);

    int getLevel();
}
