/*
 * Table cell whose value is an identifier string, which initId parses into a term to keep its
 * local name and namespace for display. Each constructor with a non-null identifier, and every
 * setString call, runs initId on the new value. toString then shows either namespace plus local
 * name or the bare local name, depending on a GUI preference. setString first qualifies the input
 * against the cell's default namespace through Control.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.ontostudio.gui.util.IDUtils;
import com.galvaro.table.model.impl.TableCell;
import com.galvaro.table.model.impl.TableRow;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class URITableCell extends TableCell {


    /**
     * Derived by initId and not reset when parsing fails, so they keep the values from an earlier
     * success or stay null.
     */
    protected String _local;
    protected String _namespace;
    protected Namespaces _namespaces;


    public URITableCell(TableRow row, String identifier, boolean changeable) {
        super(row, identifier, changeable);

        // This constructor leaves _namespaces null, so setString on such a cell stores the
        // value unqualified.
        if(identifier != null) this.initId(identifier);

    }

    public URITableCell(TableRow row, String identifier,  Namespaces namespaces, boolean enabled) {
        this(row, identifier, namespaces, enabled, true);
    }

    public URITableCell(TableRow row, String identifier,  Namespaces namespaces,
            boolean enabled, boolean changeable) {
        super(row, identifier, enabled, changeable);
        
        _namespaces = namespaces;

        if(identifier != null) this.initId(identifier);
    }

    protected void initId(String identifier) {
        Term t;
        try {
            // An identifier that is not a valid term is retried as a quoted string literal; both a
            // KAON2Exception and an Error from the first parse trigger the retry. If the retry
            // fails too, the outer catch logs it.
            try {
                t= DatamodelPlugin.createTerm(identifier);
            } catch (KAON2Exception e) {
                t= DatamodelPlugin.createTerm("\"" + identifier + "\"");
            } catch(Error e){
                t= DatamodelPlugin.createTerm("\"" + identifier + "\"");
            }

            _local= TermUtilities.getLocalName(t).toString();
            _namespace= TermUtilities.getNamespace(t);
        } catch (Exception e1) {
            GuiPlugin.logError(e1);
        }
    }

    public String getId() {
        // Casts the cell value, so a non-String value throws ClassCastException.
        return (String) this.getValue();
    }

    /**
     * returns the displayed identifier of this cell.
     */
    public String toString() {
        String id= this.getId();
        if(id == null || id.length() == 0)
            return "";
        // _local is null only if initId has never succeeded, so the raw id is shown.
        if (_local == null) {
            return id;
        }
        // With namespaces shown, the namespace and the local name without single quotes are joined
        // by IDUtils.constructIdentifier. Otherwise single quotes and then double quotes are
        // stripped from the local name.
        if(showNamespaces())
            return IDUtils.constructIdentifier(_namespace, StringUtil.unSingleQuote(_local).toString());
        else
            return StringUtil.unQuote(StringUtil.unSingleQuote(_local).toString());
    }

    public void setString(String value) {
        // Without Namespaces (the three-argument constructor) or without a default namespace, the
        // input is stored as typed, as it is on ControlException.
        String defaultNamespace= _namespaces == null ? null : _namespaces.getDefaultNamespace();
        if (value != null && defaultNamespace != null && value.length() > 0) {
                try {
                    value= Control.getDefault().getQualifiedIdentifier(value, defaultNamespace);
                } catch (ControlException e) {
                }
        }
        setValue(value);
        initId(value);
    }

    protected boolean showNamespaces() {
        // The preference is read on every call, so a change applies at the next render.
        IPreferenceStore store= GuiPlugin.getDefault().getPreferenceStore();
        return store.getBoolean(GuiPlugin.NAMESPACE_PREFERENCE);
    }
    
    public Namespaces getNamespaces(){
        return _namespaces;
    }

}
