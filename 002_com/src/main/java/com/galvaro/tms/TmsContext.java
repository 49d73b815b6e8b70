package com.galvaro.tms;

/**
 * The truth maintenance context a tuple carrier belongs to.
 */
public interface TmsContext {
}
