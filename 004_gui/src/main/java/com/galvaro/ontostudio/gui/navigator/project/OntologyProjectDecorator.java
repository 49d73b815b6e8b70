/*
 * Decorates workspace projects in the navigator according to their connection properties.
 * getDecorationFlags adds one bit for the storage type and one for the ontology language on top of
 * the superclass marker flags. decorateText appends a bracketed language tag to the label.
 * Elements that are not IProject, and projects without connection properties, keep the superclass
 * result unchanged.
 */
package com.galvaro.ontostudio.gui.navigator.project;

import com.galvaro.config.IConfig;
import com.galvaro.ontostudio.datamodel.DatamodelPlugin;
import com.galvaro.ontostudio.datamodel.DatamodelTypes;
import com.galvaro.swt.decorator.MarkerDecorator;

import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Decorator of the tree viewer
 */
public class OntologyProjectDecorator extends MarkerDecorator {

	@Override
	protected int getDecorationFlags(Object element) throws CoreException {
		// The superclass bits are kept and the storage and language bits are ORed on top, so
		// marker and project decorations combine.
		int i = super.getDecorationFlags(element);
		if (element instanceof IProject){
			IProject p = (IProject) element;
			Properties props = DatamodelPlugin.getDefault().getConnectionProperties(p.getName());
			if(props != null) {
				Object value = props.get("Storage");
				if (value != null){
						// Stored values are compared with the internal names DatamodelTypes
						// returns for each storage type; an unrecognized value adds no bit.
						// Example: a project stored as H2 with language OWL yields i | 8 | 0x100.
						if(value.equals(DatamodelTypes.getInternalName("RAM"))) {
							i = i | 4;
						} else if(value.equals(DatamodelTypes.getInternalName("H2"))) {
							i = i | 8;
						} else if(value.equals(DatamodelTypes.getInternalName("Oracle"))) {
							i = i | 0x10;
						} else if(value.equals(DatamodelTypes.getInternalName("CollaborationServer"))) {
							i = i | 0x20;
						}
				}
				// Language bits are separate from storage bits, so one of each can be set at the
				// same time.
				value = props.get("OntologyLanguage");
				if (value != null){
						if(value.equals(IConfig.OntologyLanguage.F_LOGIC.toString())) {
							i = i | 0x40;
						} else if(value.equals(IConfig.OntologyLanguage.RDF.toString())) {
							i = i | 0x80;
						} else if(value.equals(IConfig.OntologyLanguage.OWL.toString())) {
							i = i | 0x100;
						}
				}
			}
		}
		return i;
	}
	
	@Override
	public String decorateText(String text, Object element) {
		String decoText = super.decorateText(text, element);
		if (element instanceof IProject) {
			Properties props = DatamodelPlugin.getDefault().
					getConnectionProperties(((IProject)element).getName());
			if(props != null){
				Object value = props.get("OntologyLanguage");
				if(value != null){
						// Example: the label "Demo" of an RDF project becomes "Demo [RDF]",
						// appended after whatever the superclass decoration produced; unknown
						// languages add nothing.
						if(value.equals(IConfig.OntologyLanguage.F_LOGIC.toString())) {
							decoText += " [Flogic]"; //$NON-NLS-1$
						} else if(value.equals(IConfig.OntologyLanguage.RDF.toString())) {
							decoText += " [RDF]"; //$NON-NLS-1$
						} else if(value.equals(IConfig.OntologyLanguage.OWL.toString())) {
							decoText += " [OWL]"; //$NON-NLS-1$
						}
				}
			}
		}
		return decoText;
	}
}
