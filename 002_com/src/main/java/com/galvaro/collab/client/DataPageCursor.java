/*
 * Iterates results that a server returns in pages. The cursor keeps the current page and an
 * absolute position. When the position passes the page's end, it fetches the next page through the
 * owning request's source. Each item is unmarshalled with the owner's marshaller. The source is
 * told to close the server-side cursor once results run out or close() is called.
 */
package com.galvaro.collab.client;

import com.galvaro.collab.common.CollabOntologySource;
import com.galvaro.collab.transport.collab.TDataPage;

import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

public class DataPageCursor<E> implements Cursor<E> {
    private final RequestImpl<E> owner;
    private TDataPage page;
    /**
     * Absolute position over all pages, starting at 0; subtracting page.getStart() maps it into
     * the current page's data array.
     */
    private int index;
    /**
     * Guards close() so the source closes the cursor id only once, even when hasNext() and next()
     * both try to close.
     */
    private boolean open;
    
    public DataPageCursor(RequestImpl<E> owner, TDataPage firstDataPage) {
        this.owner = owner;
        this.page = firstDataPage;
        this.open = true;
    }

    public void close() throws KAON2Exception {
        if(open) {
            getSource().closeCursor(owner.getSession(), page.getCursorId());
            open = false;
        }
    }

    public boolean hasNext() throws KAON2Exception {
        if(index < page.getEnd())
            return true;
        if(!page.hasMore()) {
            close();
            return false;
        }
        page = getSource().getNextDataPage(owner.getSession(), page.getCursorId());
        if(index < page.getEnd())
            return true;
        else {
            close();
            return false;
        }
    }
    
    public boolean isOpen() throws KAON2Exception {
        return open;
    }

    public E next() throws KAON2Exception {
        if(hasNext()) {
            // Example: a second page with start 2 and end 4 holds items 2 and 3, so index 3 gives
            // offset 1 into its data.
            int n = index - page.getStart();
            if(n >= page.getData().length)
                throw new IllegalStateException();
            E result = (E)owner.getMarshaller().unmarshall(page.getData()[n]);
            index++;
            if(!hasNext())
                close();
            return result;
        }
        else
            throw new NoSuchElementException();
    }
    
    private CollabOntologySource getSource() {
        return owner.getSource();
    }

    /**
     * On the last page its end is the total count; otherwise the count comes from the owning
     * request.
     */
    public int size() throws KAON2Exception {
        if(!page.hasMore())
            return page.getEnd();
        return owner.size();
    }

}
