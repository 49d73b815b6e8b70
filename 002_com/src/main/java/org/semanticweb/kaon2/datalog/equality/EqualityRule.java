package org.semanticweb.kaon2.datalog.equality;

import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.datalog.delta.AbstractDeltaRule;
import org.semanticweb.kaon2.datalog.delta.DeltaStore;
import org.semanticweb.kaon2.datalog.delta.IndexedDelta;

/**
 * A delta rule whose facts are passed to an {@link EqualityStore}.  Only in
 * disjunctive mode are facts with a non-null third argument kept in the table.
 *
 * @see AbstractDeltaRule
 * @see EqualityStore
 */
public class EqualityRule extends IndexedDelta {

    /** The binary predicate of this rule.  */
    public static final PredicateSymbol equalityPredicate;

    static {
        KAON2Factory factory=KAON2Manager.factory();
        char[] chars="".toCharArray();
        // each character is XOR-ed with a key that repeats every five positions
        for (int index=0;index<chars.length;index++) {
            int key;
            switch (index%5) {
            case 0:
                key=106;
                break;
            case 1:
                key=39;
                break;
            case 2:
                key=4;
                break;
            case 3:
                key=70;
                break;
            default:
                key=28;
                break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        equalityPredicate=factory.predicateSymbol(new String(chars).intern(),2);
    }

    protected final EqualityStore store;

    public EqualityRule(DeltaStore program,  boolean disjunctive, EqualityStore store) {
        super(equalityPredicate,program,disjunctive);
        this.store=store;
    }

    protected EqualityRule(IndexedDelta program,DeltaStore newStore) {
        super(program,newStore);
        this.store=((EqualityRule)program).store;
    }

    @Override
    public AbstractDeltaRule copyWith(DeltaStore newTupleTable) {
        return new EqualityRule(this,newTupleTable);
    }

    @Override
    public boolean insert(Object[] tuple) {
        if (disjunctive && tuple[2]!=null) {
            return super.insert(tuple);
        } else {
            store.addFact(tuple[0],tuple[1]);
            return false;
        }
    }

    public EqualityStore getStore() {
        return store;
    }

}
