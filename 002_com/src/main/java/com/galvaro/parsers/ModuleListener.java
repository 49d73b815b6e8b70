package com.galvaro.parsers;

import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;

/**
 * Receives what the F-Logic parser reads: the parse tree of each statement
 * and the module, namespace and import declarations.
 */
public interface ModuleListener {

    /**
     * Called with the parse tree of each fact, rule, query or term.
     */
    void mediate(ParseTree parseTree) throws ParseException, DataModelException;

    /**
     * Called when a module declaration is read.
     */
    void moduleRead(String moduleURI) throws ParseException;

    /**
     * Called when a namespace declaration is read; the prefix is empty for
     * the default namespace.
     */
    void namespaceMappingRead(String prefix, String uri) throws ParseException;

    /**
     * Called when a module import is read.
     */
    void moduleImportRead(String moduleURI) throws ParseException;
}
