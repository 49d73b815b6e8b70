/*
 * Renders proposals in the content-assist popup. The text is the proposal's own label. The icon is
 * chosen by proposal class: concept, attribute, relation or instance images, with datatype
 * proposals and anything unrecognised getting the empty image.
 */
package com.galvaro.ontostudio.gui.properties.table;

import com.galvaro.ontostudio.gui.properties.table.proposals.AttributeProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.ConceptProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.InstanceProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.RelationProposal;
import com.galvaro.ontostudio.gui.properties.table.proposals.XSDProposal;
import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DefaultProposalLabelProvider extends LabelProvider {
    public Image getImage(Object element) {
        // The first matching instanceof test wins, so the order decides the icon for any proposal
        // that is an instance of more than one of these classes.
        if(element instanceof ConceptProposal) {
            return OntoStudioImages.get(OntoStudioImages.CONCEPT);
        } else if(element instanceof XSDProposal) {
            return OntoStudioImages.get(OntoStudioImages.EMPTY);
        } else if(element instanceof AttributeProposal) {
            return OntoStudioImages.get(OntoStudioImages.ATTRIBUTE);
        } else if(element instanceof RelationProposal) {
            return OntoStudioImages.get(OntoStudioImages.RELATION);
        } else if(element instanceof InstanceProposal) {
            return OntoStudioImages.get(OntoStudioImages.INSTANCE);
        }
        return OntoStudioImages.get(OntoStudioImages.EMPTY);
    }
    
    public String getText(Object element) {
        // The element is cast directly, so only IContentProposal objects may be passed; anything
        // else throws ClassCastException.
        IContentProposal proposal = (IContentProposal) element;
        return proposal.getLabel();
    }
}
