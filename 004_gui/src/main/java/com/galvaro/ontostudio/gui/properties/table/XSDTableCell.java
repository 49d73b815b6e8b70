/*
 * URI cell preset to a namespace set whose default is the XML Schema namespace, so the parent's
 * setString qualifies short names typed into it against that namespace.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.table.model.impl.TableRow;
import com.galvaro.utils.StringUtil;

import org.semanticweb.kaon2.api.Namespaces;

public class XSDTableCell extends URITableCell {

    public final static Namespaces XSD_NAMESPACE;

    static {
        Namespaces ns= new Namespaces();
        ns.setDefaultNamespace(StringUtil.unQuote("\"http://www.w3.org/2001/XMLSchema#\""));
        // Made immutable because every XSD cell receives this same shared instance.
        XSD_NAMESPACE= Namespaces.getImmutable(ns);
    }

    public XSDTableCell(TableRow row, String identifier, boolean enabled) {
        super(row, identifier, XSD_NAMESPACE, enabled);
    }

    public XSDTableCell(TableRow row, String identifier,
            boolean enabled, boolean changeable) {
        super(row, identifier, XSD_NAMESPACE, enabled, changeable);
    }
}
