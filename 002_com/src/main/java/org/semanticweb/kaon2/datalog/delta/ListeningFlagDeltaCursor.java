package org.semanticweb.kaon2.datalog.delta;

import org.semanticweb.kaon2.datalog.RuleVisitor;

public class ListeningFlagDeltaCursor extends FlagDeltaCursor {

    final FlagDelta owner;
    protected RuleVisitor listener;

    public ListeningFlagDeltaCursor(FlagDelta owner, RuleVisitor listener) {
        super(owner);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        this.listener.visitTask(this);
    }

    @Override
    public void stop() {
        this.listener.visitTaskEnd(this);
        super.stop();
    }

    @Override
    public void next() {
        super.next();
        this.listener.visitResultFinal(this);
    }

}
