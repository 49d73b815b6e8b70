/*
 * Wraps an arbitrary Description as a named class whose name is the description's text in braces,
 * with identity tied to the wrapped description rather than that name. Equality and hashing go
 * through the description, and forDescription hands out instances from a shared cache that
 * readResolve also uses, so deserialized objects are swapped for the cached one.
 */
package org.semanticweb.kaon2.reasoner;

import java.util.Map;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.apicore.InternableElement;
import org.semanticweb.kaon2.apicore.owl.elements.NamedClass;
import org.semanticweb.kaon2.util.collections.CacheMap;

public class NominalDescription extends NamedClass {

    private static final long serialVersionUID=988748690730714010L;

    protected final Description description;

    protected NominalDescription(Description description) {
        super("{"+description.toString()+'}');
        this.description=description;
    }

    public Description getDescription() {
        return description;
    }

    @Override
    public int uriHashCode() {
        return description.hashCode();
    }

    @Override
    public boolean isSameEntity(InternableElement element) {
        // The cast means passing an element of any other class raises ClassCastException instead
        // of returning false.
        return description.equals(((NominalDescription)element).description);
    }

    // Caching and serialization

    protected static Map<Description,NominalDescription> cache=new CacheMap<Description,NominalDescription>();

    @Override
    protected Object readResolve() {
        return forDescription(description);
    }

    public static NominalDescription forDescription(Description description) {
        // Lookup and insertion happen under one lock, so concurrent calls for the same description
        // cannot each create and store their own instance.
        synchronized (cache) {
            NominalDescription nominal=cache.get(description);
            if (nominal==null) {
                nominal=new NominalDescription(description);
                cache.put(description,nominal);
            }
            return nominal;
        }
    }
}
