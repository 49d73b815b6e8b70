package org.semanticweb.kaon2.reasoner;

import java.util.Comparator;

/** Compares two EntityCount objects by their count property, larger counts first. */
public class FrequencyComparator implements Comparator<EntityCount> {

    protected FrequencyComparator() {}

    public final static Comparator<EntityCount> INSTANCE=new FrequencyComparator();

    public int compare(EntityCount o1,EntityCount o2) {
        return o2.count-o1.count;
    }
}
