package org.semanticweb.kaon2.reasoner;

import java.util.Comparator;

/**
 * Compares two EntityCount objects with respect to the count attribute.
 */
public class DescendingCountComparator implements Comparator<EntityCount> {

    protected DescendingCountComparator() {}

    public static final Comparator<EntityCount> COMPARATOR=new DescendingCountComparator();

    public int compare(EntityCount count1,EntityCount count2) {
        return count2.count-count1.count;
    }
}
