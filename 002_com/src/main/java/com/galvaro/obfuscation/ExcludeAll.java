package com.galvaro.obfuscation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose names are kept as they are when the build renames symbols.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ExcludeAll {
}
