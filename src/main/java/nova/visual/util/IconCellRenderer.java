/*
 * Renders list entries with the default label look and adds an icon when the entry is an
 * IndexedObj bound to a DocElement whose icon is non-null.
 */
package nova.visual.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import nova.visual.doc.DocElement;

/** An Icon Cell Renderer
 */
class IconCellRenderer extends DefaultListCellRenderer   {
	final ContentSelectionPanel owner;
	 IconCellRenderer(ContentSelectionPanel owner) {
		super();
		 this.owner=owner;
	 }
	 @Override
	 public Component getListCellRendererComponent( JList list, Object value, int index,   boolean isSelected, boolean cellHasFocus) {
		 Component comp= super.getListCellRendererComponent(list, value, index,
								    isSelected,cellHasFocus);
		 // Only a JLabel can take an icon, so any other component from the superclass is returned
		 // unchanged.
		 if(!(comp instanceof JLabel)) {
			 return comp;
		 }
		 JLabel label = (JLabel)comp;
		 // Values of any other type, or without an icon, keep the icon the default renderer chose.
		 if ( value instanceof IndexedObj  ) {
			nova.common.Entity binding= ((IndexedObj)value).getBinding();
			if  ( binding instanceof DocElement ) {
				ImageIcon icon = ((DocElement)binding).getIcon();
				if (icon != null) {
					label.setIcon(icon);
				}
			}
		 }
		 return label;
	 }
 }
