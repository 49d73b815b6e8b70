package com.galvaro.util;

import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.flogic.flparser.parsernodes.RuleParseTree;
import com.galvaro.parsers.ModuleListener;

class ResultCollector implements ModuleListener {

    private String mStr = null;

    @Override
    public String toString() {
        if (mStr == null) {
            return null;
        }
        return mStr;
    }

    public void namespaceMappingRead(String abbr, String uri) {
        // nothing
    }

    /**
     * Stores the string of the given parse tree; it is returned by
     * {@link #toString()}.
     */
    public void mediate(ParseTree module) {
        mStr = ((RuleParseTree) module).getText();
    }

    public void moduleRead(String s) {
        // nothing
    }

    public void moduleImportRead(String name) {
        // nothing
    }
}
