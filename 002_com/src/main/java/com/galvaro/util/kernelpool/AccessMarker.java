package com.galvaro.util.kernelpool;

/**
 * An unusable type for distinguishing between different constructors.
 */
class AccessMarker {}
