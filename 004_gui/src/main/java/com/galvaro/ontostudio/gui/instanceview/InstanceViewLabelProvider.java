/*
 * Labels Instance view items with their toString text and the instance image, and gives items that
 * are not direct a light gray background while every other element keeps the default colors.
 */
package com.galvaro.ontostudio.gui.instanceview;

import com.galvaro.ontostudio.images.OntoStudioImages;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * Provides labels for items in the Instance view.
 * 
 * 
 */

public class InstanceViewLabelProvider extends LabelProvider implements IColorProvider{

	
	
	/**
	 * Created on first need and then reused for every non-direct item.
	 */
	private Color backgroundColor;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object obj) {
		return obj.toString();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object obj) {
		return OntoStudioImages.get(OntoStudioImages.INSTANCE);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element) {
		if(element instanceof InstanceViewItem){
			InstanceViewItem item = (InstanceViewItem) element;
			// Direct items and non-item elements return null, which keeps the viewer's default
			// background.
			if(item.isDirect()) 
				return null;
			if(backgroundColor == null){
				backgroundColor = new Color(Display.getCurrent(), new RGB(200, 200, 200));
			}
			return backgroundColor;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element) {
		return null;
	}

}
