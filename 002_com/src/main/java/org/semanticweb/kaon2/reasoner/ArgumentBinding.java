/*
 * Holds an immutable pairing of an argument position and an individual, usable as a set element,
 * map key or sorted entry. Both fields are final and set only by the constructor. Ordering
 * compares the index first and then the individuals' URIs, while equality and hashing use the
 * index together with the individual itself.
 */
package org.semanticweb.kaon2.reasoner;

import java.io.Serializable;

import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Represents a single position-individual binding.
 */
public final class ArgumentBinding implements Serializable,Comparable<ArgumentBinding>,org.semanticweb.kaon2.datalog.equality.MergeableMarker {
    private static final long serialVersionUID=-1949916332387306766L;

    /**
     * A binding index.
     */
    protected final int index;

    /**
     * An individual.
     */
    protected final Individual individual;

    /**
     * Create a new argument position-individual pair.
     *
     * @param index an index
     * @param individual an individual
     */
    public ArgumentBinding(int index,Individual individual) {
        super();
        this.index=index;
        this.individual=individual;
    }

    public int compareTo(ArgumentBinding other) {
        // Subtracting indices orders by position: index 2 against index 5 gives -3, so the binding
        // at position 2 sorts first; only equal indices fall back to comparing URI strings.
        int res=index-other.index;
        if (res!=0) return res;
        return individual.getURI().compareTo(other.individual.getURI());
    }

    @Override
    public int hashCode() {
        // Sums the index and the individual's hash, so two bindings that equals accepts, having
        // the same index and an equal individual, get the same code.
        return index+individual.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        if (!(object instanceof ArgumentBinding)) return false;
        ArgumentBinding binding=(ArgumentBinding)object;
        return index==binding.index && individual.equals(binding.individual);
    }

    @Override
    public String toString() {
        return individual.getURI()+ArgumentBinding.separator+index;
    }

    private static final String separator=decode("");

    // Restores a string stored in obfuscated form.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int x=0; x<chars.length; x++) {
            int key;
            switch (x % 5) {
                case 0: key=64; break;
                case 1: key=2; break;
                case 2: key=50; break;
                case 3: key=11; break;
                default: key=71; break;
            }
            chars[x]=(char) (chars[x] ^ key);
        }
        return new String(chars).intern();
    }
}
