/*
 * Represents a named individual that also acts as a logic term: a closed, ground constant with no
 * arguments whose value and function symbol are the individual itself. Substitution and variable
 * queries therefore return fixed answers. Instances are interned by URI. parse reads one word,
 * expands it with the namespaces and asks the KAON2 factory for the individual.
 */
package org.semanticweb.kaon2.apicore.owl.elements;

import java.io.StreamTokenizer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.apicore.InternPool;

/**
 * An individual; as a term it is a constant whose value is the individual itself.
 */
public class IndividualParser extends AbstractEntity implements Individual {

    private static final long serialVersionUID = -8016604547264930152L;

    /**
     * A single empty array, returned by getArguments for every individual.
     */
    protected static final Term[] NO_ARGUMENTS = new Term[0];

    protected IndividualParser(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public Object getValue() {
        return this;
    }

    public Object getFunctionSymbol() {
        return this;
    }

    public int getArity() {
        return 0;
    }

    public Term getArgument(int index) {
        // An individual has no arguments, so every index, including 0, throws.
        throw new IndexOutOfBoundsException();
    }

    public Term[] getArguments() {
        return NO_ARGUMENTS;
    }

    public Set<Variable> getFreeVariables() {
        return Collections.emptySet();
    }

    /**
     * There are no variables to add, so the collector set is left as it was given.
     */
    public void getFreeVariables(Set<Variable> freeVariables) {
    }

    public boolean containsVariable(Variable variable) {
        return false;
    }

    public boolean isClosed() {
        return true;
    }

    public boolean isGround() {
        return true;
    }

    public Term apply(Map<Variable, Term> substitution) {
        // The term holds no variables, so any substitution leaves it unchanged and returns the
        // same instance.
        return this;
    }

    protected static final InternPool<IndividualParser> pool = new InternPool<IndividualParser>();

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static IndividualParser create(String uri) {
        return pool.intern(new IndividualParser(uri));
    }

    /**
     * The tokenizer stands on the URI of the individual and is left on the token after it.
     */
    public static Individual parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        TokenParserUtil.expect(tokenizer, StreamTokenizer.TT_WORD);
        // The word is expanded with the namespaces first, and the factory supplies the resulting
        // individual.
        Individual individual = KAON2Manager.factory().individual(namespaces.expandString(tokenizer.sval));
        TokenParserUtil.nextToken(tokenizer);
        return individual;
    }

}
