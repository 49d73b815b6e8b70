package org.semanticweb.kaon2.datalog.rules;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.datalog.PredicateIndex;
import org.semanticweb.kaon2.datalog.equality.EqualityTest;

public class EqualityCompiledLiteral extends CompiledLiteral {
    
    // checks whether an equality atom is superfluous
    protected final EqualityTest equalityChecker;

    // the constructor
    protected EqualityCompiledLiteral(Literal literal,List<Variable> rfcImageVars,EqualityTest equalityChecker,boolean distinctTupleNeeded,PredicateIndex indexer) throws KAON2Exception {
        super(literal,rfcImageVars,distinctTupleNeeded,indexer);
        this.equalityChecker=equalityChecker;
    }
    
    // bind the variables of this literal
    @Override
    public AtomType bindTuple(Object[] sourceTuple) throws KAON2Exception {
        // first perform the simple binding
        super.bindTuple(sourceTuple);
        
        // now check if we have a superfluous atom
        Object p1=tupleBuffer[0];
        Object p2=tupleBuffer[1];
        
        if (p1!=p2 && (p1==null || !p1.equals(p2))) {
            // the equality atom is not trivially true, so check whether it is superfluous
            if (equalityChecker.test(p1,p2)) {
                // this is a superfluous atom
                return AtomType.SUPERFLUOUS_ATOM;
            }
            else
                // ok, this one is used in the normal way
                return AtomType.NORMAL_ATOM;
        }
        else
            // the literal is trivially true
            return AtomType.TAUTOLOGY;
    }
}
