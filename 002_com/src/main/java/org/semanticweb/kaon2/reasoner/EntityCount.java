package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.Entity;

/** Stores an entity along with a counter.
  */
public class EntityCount {
    public Entity entity;
    public int count;

    public EntityCount(Entity entity) {
        this.entity=entity;
        count=0;
    }
}
