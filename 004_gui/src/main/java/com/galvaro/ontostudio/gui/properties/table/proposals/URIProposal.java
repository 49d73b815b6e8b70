package com.galvaro.ontostudio.gui.properties.table.proposals;

import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.gui.GuiPlugin;
import com.galvaro.ontostudio.gui.control.Control;
import com.galvaro.utils.StringUtil;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * A content proposal which is used for displaying URI identifiers.
 * 
 * 
 */
public class URIProposal implements IContentProposal {

    private String _identifier;
    private String _localPart;
    private String _description;
    private int _cursorPos;

    /**
     * Creates a new instance of this class.
     * 
     * @param identifier
     *            the id of the IContentProposal
     * @param cursorPos
     *            the position of the cursor
     */
    public URIProposal(String identifier, int cursorPos) {
        this(identifier, null, cursorPos);
    }

    /**
     * Creates a new instance of this class.
     * 
     * @param identifier
     *            the id of the IContentProposal
     * @param description
     *            a description that is displayed if a proposal is selected.
     * @param cursorPos
     *            the position of the cursor
     */
    public URIProposal(String identifier, String description, int cursorPos) {
        _identifier = identifier;
        _description = description;
        _cursorPos = cursorPos;
        try {
            // The local part is the second element from splitIdentifier, with single quotes
            // stripped by unSingleQuote; it is the label when namespaces are hidden.
            this._localPart = StringUtil.unSingleQuote(Control.getDefault()
                    .splitIdentifier(identifier)[1]);
        } catch (ControlException e) {
            // If the identifier cannot be split, getLabel falls back to the full identifier.
            this._localPart = null;
        }
    }

    /**
     * Returns the string with which the content in the text control should be
     * replaced.
     */
    public String getContent() {
        return _identifier;
    }

    /**
     * Returns the position of the cursor relative to the entire content.
     */
    public int getCursorPosition() {
        return _cursorPos;
    }

    /**
     * Returns a description to be associated with the proposal.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Returns the text to display in the popup window for the proposal.
     */
    public String getLabel() {
        // The preference is read on every call, so toggling it changes the labels of existing
        // proposals without recreating them.
        return showNamespaces() ? _identifier : (_localPart != null ? _localPart
                : _identifier);
    }

    /**
     * Returns the local part of the identifier, or null if it could not be
     * determined.
     * 
     * @return String
     */
    public String getLocalName() {
        return _localPart;
    }

    /**
     * Reads the preferences to see if namespaces should be shown.
     * 
     * @return true if an URI should be displayed instead of an instance name.
     */
    protected boolean showNamespaces() {
        IPreferenceStore store = GuiPlugin.getDefault().getPreferenceStore();
        return store.getBoolean(GuiPlugin.NAMESPACE_PREFERENCE);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof URIProposal)) {
            return false;
        }
        URIProposal that = (URIProposal) obj;
        // Description is ignored here. Because only URIProposal is checked, proposals of different
        // subclasses with the same identifier and cursor position are equal.
        return that._cursorPos == this._cursorPos
                && (that._localPart == null ? this._localPart == null : that._localPart.equals(this._localPart))
                && that._identifier.equals(this._identifier);
    }

}
