/*
 * Vertex models a graph node with a fixed number of output ports, each holding a list of successor
 * vertices, plus one list of predecessors (sources). connectTo and the disconnect methods keep
 * both sides in step: an edge is stored in this vertex's port list, in the target's sources, and
 * in the _neighbours counter. send walks one port's successors, or every port's, and calls receive
 * with the port number, which dispatches to receive0 or receive1. Icon images are loaded on first
 * request and then cached.
 */
package com.galvaro.utils.graph;

import com.galvaro.exception.OntoBrokerException;
import com.galvaro.obfuscation.ExcludeAll;
import com.galvaro.utils.Cast;
import com.galvaro.utils.IconLoader;
import com.galvaro.utils.ListNode;
import com.galvaro.utils.SimpleList;
import com.galvaro.utils.StopWatch;

import java.util.Iterator;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;

@ExcludeAll
public class Vertex {
    protected static Logger _log = Logger.getLogger(decodeString(decodeChars("")));
    static Logger _performanceLog = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * One list per port; the array length is the port count that getPorts returns and Graph loops
     * over.
     */
    public SimpleList<Vertex>[] neighbours;
    /**
     * Filled only by other vertices' connectTo and emptied by their disconnect calls, so it
     * mirrors incoming edges and backs Graph's backward walks and source checks.
     */
    protected SimpleList<Vertex> sources = new SimpleList<Vertex> ();
    /**
     * Shared by all vertices; each constructor takes the next value as no, which Graph.addVertex
     * later replaces with its own counter.
     */
    static int nextId = 0;
    /**
     * Graph uses this as an index into arrays sized by its largest number, so it must stay
     * non-negative.
     */
    protected int no = 0;
    protected String iconName;
    protected ImageIcon icon;
    protected String markedIconName;
    protected ImageIcon markedicon;
    protected String label = null;
    protected StopWatch _watch;
    /**
     * Counts outgoing edges; incremented on each connectTo and decremented only when a removal
     * actually found the target in a port list.
     */
    protected int _neighbours = 0;
    // Global flag flipped by the constructor and checked by Graph.addVertex.
    public static boolean toggle;

    /**
     * Each port starts as an empty list; nPorts 0 gives a vertex with no ports, and a negative
     * count makes the array allocation throw.
     */
    public Vertex(int nPorts) {
    	neighbours = null;	
        no = nextId++;
        
        // Only the names are stored here; the images are loaded later by getIcon and
        // getMarkedIcon.
        setIcon(defaultIcon);
        setMarkedIcon(defaultIcon);
        
        neighbours = new SimpleList[nPorts];
    	for (int i=0; i<nPorts; i++) {
    		neighbours[i] = new SimpleList<Vertex> ();
    		if (Graph.stopFlag != 0) {
    			toggle = !toggle;
    			break;
    		}
    	}
        
        
        _watch = new StopWatch();
    }
    
    public Vertex() {
        this(1);
    }

    public Vertex(String name) {
        this(1);
        label = name;
    }
    
    public void startTimeMeasure() throws OntoBrokerException{
    }
    
    public void stopTimeMeasure()throws OntoBrokerException{
    }
    
    public void setWatchName(String label){
        _watch.setName(label);
    }
    
    
    @Override
    public Object clone() {
    	// Copies only the port count and label: edges, sources and icon names are not copied, and
    	// the clone takes a fresh number, so computeSubGraph must reconnect clones itself.
    	Vertex newVertex = new Vertex(neighbours.length);
        newVertex.label = label;
        return newVertex;
    }
    
    @Override
    public String toString() {
        if (label != null)
            return label;
        // Without a label the number is used, e.g. a vertex with no 7 prints as "7".
        return no + "";
	}
    
    public int getNo() {
    	return no;
    }
    
    public int getPorts() {
    	return neighbours.length;
    }
    
    public void setIcon(String icon) {
    	iconName=icon;
    }
    
    public void setMarkedIcon(String markedIcon) {
    	markedIconName=markedIcon;
    }
    
    @SuppressWarnings("unchecked")
    public Iterator<Vertex> getNeighbours(int i) {
        // A port outside 0..getPorts()-1 throws ArrayIndexOutOfBoundsException.
        return ((SimpleList<Vertex>)Cast.cast(neighbours[i])).iterator();
    }
    
    public Iterator<Vertex> getNeighbours() {
    	return new NeighboursIterator(this);
    }

    /**
     * Returns the maintained counter rather than summing the port lists as getLinks() does.
     */
    public int sizeNeighbours() {
        return _neighbours;
    }
    
    public int sizeSources() {
        return sources.size();
    }

    public Iterator<Vertex> getSources() {
        return sources.iterator();
    }

    public Vertex getFirstSource() {
        return sources.getFirst();
    }

    public Vertex getFirstNeighbour(int port) {
        return  ((SimpleList<Vertex>)Cast.cast(neighbours[port])).getFirst();
    }
    
    public void connectTo(Vertex vertex, int n) {
    	// Ports past the last are clamped to the last one: on a two-port vertex connectTo(v, 5)
    	// stores the edge on port 1. Negative ports are not clamped.
    	if (n >= neighbours.length)
    		n = neighbours.length-1;
        ((SimpleList<Vertex>)Cast.cast(neighbours[n])).add(vertex);
        // The back-link makes the edge visible to getSources and to the target's
        // disconnectAllSources.
        vertex.sources.add(this);
        _neighbours++;
    }

    public void connectTo(Vertex vertex) {
        connectTo(vertex, 0);
    }
    
    public boolean hasNeighbours(int n) {
        return !neighbours[n].isEmpty();
    }

    public boolean hasSources() {
        return sources.size() > 0;
    }

    public int getRefs() {
        return sources.size();
    }

    public int getLinks(int n) {
        return ((SimpleList<Vertex>)Cast.cast(neighbours[n])).size();
    }
    
    public int getLinks() {
    	int result = 0;
    	for (int n=0; n<neighbours.length; ++n) {
    		result += ((SimpleList<Vertex>)Cast.cast(neighbours[n])).size();
    	    if (Graph.stopFlag != 0)
    	         break;
    	}
    	return result;
    }
    
    public void disconnectFrom(Vertex vertex, int n) {
    	// The counter drops only if the edge existed on that port, while the source entry is
    	// removed either way.
    	if (neighbours[n].remove(vertex))
            _neighbours--;
        vertex.sources.remove(this);
    }
    
   public void disconnectFrom(Vertex vertex) {
        for (int i=0; i<neighbours.length; ++i) {
        	if (neighbours[i].remove(vertex))
        	    _neighbours--;
           if (Graph.stopFlag != 0)
                break;
        }
        vertex.sources.remove(this);
    }
   
	public void disconnectAllSources() {
		// Sources are copied first because each disconnectFrom removes this vertex's entry from
		// the same list while it would be iterated.
		Vertex [] incoming = new Vertex[sources.size()];
		int i=0;
		for (Iterator it = sources.iterator(); it.hasNext();) {
			incoming[i++]=(Vertex) it.next();
			if (Graph.stopFlag != 0)
				break;
			
		}
		for(i=0;i<incoming.length;i++) {
			incoming[i].disconnectFrom(this);
			if (Graph.stopFlag != 0)
				break;
		}
	}
    
    public boolean isConnected(Vertex vertex, int n) {
        return neighbours[n].contains(vertex);
    }
    
    @SuppressWarnings("unchecked")
    public void disconnectAll() throws OntoBrokerException {
        for (int i=0; i<neighbours.length; ++i) {
           SimpleList<Vertex> successors = (SimpleList<Vertex>)Cast.cast(neighbours[i]);
           // Successors of the port are copied before removal since disconnectFrom edits the list
           // being walked.
           Vertex [] toBeDisconnected = new Vertex[successors.size()];
           int k=0;
           for (Iterator it = successors.iterator(); it.hasNext(); ) {
        	   toBeDisconnected[k++] = (Vertex)it.next();
        	   if (Graph.stopFlag != 0)
        		   break;
           }
           for (int j=0; j<toBeDisconnected.length; ++j) {
        	   disconnectFrom(toBeDisconnected[j], i);
               if (Graph.stopFlag != 0)
                   break;
           }
           if (Graph.stopFlag != 0)
               break;
       }
       
       // After all ports are emptied the counter is set to zero outright instead of relying on the
       // per-edge decrements.
       _neighbours = 0;
    }
    
    /**
     * @param data
     * @param n the port
     */
    public void send(Object data, int n) throws InterruptedException, KAON2Exception {
        // Walks the list nodes directly; every successor receives the same port number n, so port
        // 0 edges arrive at receive0 and port 1 edges at receive1.
        for (ListNode cons = neighbours[n].getFirstListNode(); cons != null; cons = cons._next) {
        	((Vertex) cons._value).receive(n, data);
            if (Graph.stopFlag != 0)
                return;
        }
    }
    
    public void send(Object data) throws InterruptedException, KAON2Exception {
        for (int i=0; i<neighbours.length; ++i) {
            for (ListNode cons = neighbours[i].getFirstListNode(); cons != null; cons = cons._next) {
            	((Vertex) cons._value).receive(i, data);
                if (Graph.stopFlag != 0)
                    break;
            }
            if (Graph.stopFlag != 0)
                return;
        }
    }
    public void receive1(Object data) throws OntoBrokerException,
            InterruptedException, KAON2Exception {
        System.out.println(toString());
    }
    public void receive0(Object data) throws OntoBrokerException,
            InterruptedException, KAON2Exception {
    }
    public void receive(int n, Object data) throws InterruptedException,
            KAON2Exception {
        // Only ports 0 and 1 have handlers; data sent on any other port is ignored.
        switch (n) {
        case 0:
            receive0(data);
            if (Graph.stopFlag == 0)
                return;
        case 1:
            receive1(data);
        }
    }
    
    public ImageIcon getIcon() {
    	// Loads once and caches, so a later setIcon does not replace an icon that was already
    	// loaded.
    	if (icon == null)
    		icon = IconLoader.loadIcon(iconName);
        return icon;
    }
    
    public String getIconName() {
        return iconName;
    }
    
    
    public ImageIcon getMarkedIcon() {
        if (markedicon == null)
            markedicon = IconLoader.loadIcon(markedIconName);
        return markedicon;
    }
    
    
    public String getMarkedIconName() {
        return markedIconName;
    }
    
    
    /**
     * Replaces only the stopwatch; edges, labels and icons are untouched.
     */
    public void reset() {
        _watch = new StopWatch();
        
    }
    private static final String defaultIcon =
        decodeString(decodeChars(""));
    
    private static char [] decodeChars(String chrs) {
        char [] val = chrs.toCharArray();
        int length;
        do {
            length = val.length;
            if (length != 1)
                return val;
        } while (length == 0);
        val[0]^=56;
        return val;
    }
    
    private static String decodeString(char [] chrs) {
        char [] val = chrs;
        int length = val.length;
        int j = 0;
        boolean boolParam = (length==1)? false: true;
        while (true) {
            if (boolParam) {
                if (length<=j)
                    return new String(val).intern();
                boolParam = false;
            }
            char c = val[j];
            int c1;
            switch(j%5) {
            case 0 :c1=25;break;
            case 1 :c1=107;break;
            case 2 :c1=31;break;
            case 3 :c1=52;break;
            default :c1=56;break;
            }
            val[j]=(char)(c^c1);
            j++;
            boolParam = true;
        }
    }
}
