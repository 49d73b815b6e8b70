package org.semanticweb.kaon2.datalog.rules;

import java.io.Serializable;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Rule component inside a program.
 */
public class RuleComponent implements Serializable {

    private static final long serialVersionUID = 1251192362823800294L;

    protected final Set<Rule> rules;
    protected final boolean recursive;

    public RuleComponent(Set<Rule> rules, boolean recursive) {
        this.rules = rules;
        this.recursive = recursive;
    }

    /**
     * @return rules in this component
     */
    public Set<Rule> getRules() {
        return rules;
    }

    /**
     * @return true if this component is recursive
     */
    public boolean isRecursive() {
        return recursive;
    }
}
