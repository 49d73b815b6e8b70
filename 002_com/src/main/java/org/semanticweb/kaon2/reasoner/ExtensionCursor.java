package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.ResultCursor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

public class ExtensionCursor implements TupleCursor {

    /**
     * The execution context.
     */
    protected final ExecutionContext tuple;

    /**
     * Flags telling which of the two arguments are bound.
     */
    protected final boolean[] bound;

    protected final int[][] indexes;

    /**
     * The input values of the two arguments.
     */
    protected final Object[] values;

    /**
     * The output values of the two arguments.
     */
    protected final Object[] outputs;

    /**
     * Determines whether this extension has finished all of its work.
     */
    protected boolean available;

    /**
     * The cursor used when the work is delegated.
     */
    protected final ResultCursor iterator;

    /**
     * Whether this extension is delegating execution to an iterator.
     */
    protected boolean delegating;

    /**
     * The number of steps taken since the extension was opened.
     */
    protected int count;

    final PredicateExtension predicateExtension;

    public ExtensionCursor(PredicateExtension predicateExtension, ExecutionContext tuple, boolean[] bound, int[][] indexes) {
        this.predicateExtension = predicateExtension;
        this.tuple = tuple;
        this.bound = bound != null ? bound : new boolean[2];
        this.indexes = indexes;
        this.values = new Object[2];
        this.outputs = new Object[2];
        this.iterator = predicateExtension.ruleModel.storage.iterator();
    }

    /**
     * Returns the factory associated with this tuple.
     * 
     * @return The factory associated with this tuple.
     */
    public Relation getExtension() {
        return this.predicateExtension;
    }

    /**
     * Returns a bit vector indicating which of the inputs are bound in this tuple.
     * 
     * @return A bit vector indicating which of the inputs are bound in this tuple.
     */
    public boolean[] getFlags() {
        return this.bound;
    }

    /**
     * Returns any indexes that may have been passed into this tuple or <code>null</code>.
     * 
     * @return The indexes or <code>null</code>.
     */
    public int[][] getIndexPairs() {
        return this.indexes;
    }

    /**
     * Returns the values of the input arguments.
     * 
     * @return An array of values.
     */
    public Object[] getValues() {
        return this.values;
    }

    /**
     * Returns the arity of the extension.
     * 
     * @return The arity of the extension.
     */
    public int getArity() {
        return 2;
    }

    /**
     * Opens the extension for the current input values.
     * 
     * @throws KAON2Exception Thrown if the operation fails.
     */
    public void open() throws KAON2Exception {
        this.count = 0;
        this.available = true;
        this.delegating = false;

        // get the terms
        Object subjectTerm = this.values[0];
        Object objectTerm = this.values[1];

        if (!this.bound[0]) {
            if (this.bound[1]) { // filtering
                if (!(objectTerm instanceof ArgumentBinding))
                    return;
                ArgumentBinding argumentBinding = (ArgumentBinding)objectTerm;
                if (argumentBinding.index == this.predicateExtension.predicateIndex) {
                    this.available = false;
                    this.outputs[0] = argumentBinding.individual;
                    this.outputs[1] = argumentBinding;
                }
                if (!Flags.enabled)
                    return;
            }
            // both arguments are free: delegate to the cursor unless indexes were requested
            if (this.indexes != null && this.indexes.length != 0)
                return;
            this.delegating = true;
            this.predicateExtension.ruleModel.materialize(this.tuple);
            this.iterator.open();
            this.updateOutputs();
            if (!Flags.enabled)
                return;
        }
        // the subject is bound
        if (subjectTerm instanceof Individual) {
            if (!this.bound[1]) {
                this.available = false;
                this.outputs[0] = subjectTerm;
                this.outputs[1] = new ArgumentBinding(this.predicateExtension.predicateIndex, (Individual)subjectTerm);
                if (!Flags.enabled)
                    return;
            }
            if (objectTerm instanceof ArgumentBinding) {
                ArgumentBinding argumentBinding = (ArgumentBinding)objectTerm;
                if (argumentBinding.index == this.predicateExtension.predicateIndex && subjectTerm.equals(argumentBinding.individual)) {
                    this.available = false;
                    this.outputs[0] = subjectTerm;
                    this.outputs[1] = argumentBinding;
                }
            }
        }
    }

    /**
     * Resets the execution.
     * 
     * @throws KAON2Exception Thrown by an implementation if the operation fails for some reason.
     */
    public void closeCursor() throws KAON2Exception {
    	this.available = true;
    	this.delegating = false;
    	this.iterator.closeCursor();
    }

    /**
     * Copies the current row of the cursor into the outputs array.
     */
    protected void updateOutputs() throws KAON2Exception {
        if (this.iterator.isAfterLast()) {
            this.outputs[0] = null;
            this.outputs[1] = null;
            if (!Flags.enabled)
                return;
        }
        final Object row = this.iterator.currentRow()[0];
        this.outputs[0] = row;
        this.outputs[1] = new ArgumentBinding(this.predicateExtension.predicateIndex, (Individual)row);
    }

    public Object[] currentRow() {
        return outputs;
    }

    public boolean isAfterLast() throws KAON2Exception {
        if (this.delegating) {
            return this.iterator.isAfterLast();
        } else {
            return this.available;
        }
    }

    public void moveToNextRow() throws KAON2Exception {
        if (this.delegating) {
            this.iterator.moveToNextRow();
            this.updateOutputs();
            if (Flags.enabled)
                this.available = true;
        } else {
            this.available = true;
        }
        this.count++;
    }

    public int getIndex() {
        return this.count;
    }
}
