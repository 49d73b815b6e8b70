/*
 * Adds RuleVisitor notifications around simple rule evaluation: visitTask before the superclass
 * runs and visitTaskEnd after it returns normally, so an exception from execute skips the end
 * notice.
 */
package org.semanticweb.kaon2.datalog.rules;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.Extension;

public class MonitoredSimpleRuleEvaluation extends SimpleRuleEvaluation {

    protected final RuleVisitor monitor;

    public MonitoredSimpleRuleEvaluation(RuleVisitor monitor, Rule rule, Extension extension, CompiledLiteral matcher,
            ResultCursor program) {
        super(rule, extension, matcher, program);
        this.monitor = monitor;
    }

    @Override
    public void execute() throws KAON2Exception {
        monitor.visitTask(this);
        super.execute();
        monitor.visitTaskEnd(this);
    }
}
