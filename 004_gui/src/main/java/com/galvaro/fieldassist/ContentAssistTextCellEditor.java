package com.galvaro.fieldassist;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;

/**
 * Text cell editor with content assist: the key of the given command (Ctrl+Space outside the
 * workbench) or an auto activation character opens the proposals of the provider. While the
 * proposals are open, leaving the text or pressing Enter does not end the editing.
 */
public class ContentAssistTextCellEditor extends TextCellEditor {

    private ContentProposalAdapter _adapter;
    private IContentProposalProvider _provider;
    private boolean _proposalsOnly = false;

    /**
     * An accepted proposal replaces the text and ends the editing.
     */
    public ContentAssistTextCellEditor(Composite parent, int style, IContentProposalProvider provider,
            String commandId, char[] autoActivationCharacters) {
        this(parent, style, provider, new TextContentAdapter(), commandId, autoActivationCharacters);
        // The delegated constructor sets PROPOSAL_INSERT, so this setting has to follow it.
        _adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
        _adapter.addContentProposalListener(new IContentProposalListener() {
            public void proposalAccepted(IContentProposal proposal) {
                // Accepting a proposal applies the replaced text and deactivates the editor at
                // once.
                finishEditing();
            }
        });
    }

    /**
     * An accepted proposal is handed to the content adapter to insert.
     */
    public ContentAssistTextCellEditor(Composite parent, int style, IContentProposalProvider provider,
            IControlContentAdapter contentAdapter, String commandId, char[] autoActivationCharacters) {
        super(parent, style);
        _provider = provider;
        // The command's key binding exists only in a running workbench. Elsewhere a fixed
        // Ctrl+Space stroke is used.
        if (PlatformUI.isWorkbenchRunning()) {
            // text is the field made by super(parent, style), so the adapter can only be made
            // after it.
            _adapter = new ContentAssistCommandAdapter(text, contentAdapter, provider, commandId, autoActivationCharacters);
        } else {
            _adapter = new ContentProposalAdapter(text, contentAdapter, provider, KeyStroke.getInstance(SWT.CTRL, ' '), autoActivationCharacters);
        }
        _adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        _adapter.setLabelProvider(labelProvider);
    }

    /**
     * @param proposalsOnly true to accept only a text that is one of the proposals for it
     */
    public void showProposalsOnly(boolean proposalsOnly) {
        _proposalsOnly = proposalsOnly;
    }

    /**
     * Closes the proposals, and ends the editing if <code>finish</code> is true.
     */
    public void closePopup(boolean finish) {
        _adapter.closeProposalPopup();
        if (finish) {
            finishEditing();
        }
    }

    public void setText(String value) {
        text.setText(value);
        // Puts the caret after the last character. value must not be null.
        text.setSelection(value.length());
    }

    /**
     * Applies the text and ends the editing.
     */
    public void finishEditing() {
        fireApplyEditorValue();
        deactivate();
    }

    protected void focusLost() {
        // While the popup is open, focus moves into it. Ending the editing then would close the
        // editor before a proposal is chosen.
        if (!_adapter.isProposalPopupOpen()) {
            super.focusLost();
        }
    }

    protected void handleDefaultSelection(SelectionEvent event) {
        // Enter in the open popup picks a proposal, so it must not also apply the text.
        if (!_adapter.isProposalPopupOpen()) {
            super.handleDefaultSelection(event);
        }
    }

    protected boolean isCorrect(Object value) {
        String typed = value != null ? value.toString() : ""; //$NON-NLS-1$
        // An empty text is never refused here. Every text that passes still goes to the validator
        // through super.isCorrect.
        if (_proposalsOnly && typed.length() > 0 && !isProposal(typed)) {
            setErrorMessage("No proposal matches " + typed); //$NON-NLS-1$
            return false;
        }
        return super.isCorrect(value);
    }

    private boolean isProposal(String typed) {
        // The provider gets the whole text with the caret at its end. A match must be exact and
        // case sensitive, on either the content or the label.
        for (IContentProposal proposal : _provider.getProposals(typed, typed.length())) {
            if (typed.equals(proposal.getContent()) || typed.equals(proposal.getLabel())) {
                return true;
            }
        }
        return false;
    }
}
