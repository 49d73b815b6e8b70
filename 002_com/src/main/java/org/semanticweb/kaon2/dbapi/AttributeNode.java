/*
 * A tree node with a fixed key and value, a list of child nodes and a map of attributes.
 * getChildren returns the field itself, so callers add children to it directly.
 */
package org.semanticweb.kaon2.dbapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******************************************************************************
 * A node with a key, a value, child nodes and attributes.
 *****************************************************************************/

public class AttributeNode {
    
    protected final String key;
    protected final String value;
    protected final List<AttributeNode> children;
    protected final Map<String,String> attributes;
    
    public AttributeNode(String key, String value) {
        this.key = key;
        this.value = value;
        this.children = new ArrayList<AttributeNode>();
        this.attributes = new HashMap<String,String>();
    }
    
    public String getKey() {
        return key;
    }
    
    public String getValue() {
        return value;
    }
    
    public List<AttributeNode> getChildren() {
        return children;
    }
    
    /**
     * The map key is namespace and local name concatenated with no separator, so ("a","bc") and
     * ("ab","c") select the same entry.
     */
    public String getAttribute(String ns, String localName) {
        return attributes.get(ns+localName);
    }
    
    public boolean hasAttribute(String ns, String localName) {
        return attributes.containsKey(ns+localName);
    }

}
