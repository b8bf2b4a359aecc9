package nova.visual.view;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

import nova.util.JFontChooser;

/** The facility for changing the fonts and colors dynamically. */
class FontColorListener implements ActionListener {
    final LabelView owner;

    FontColorListener(LabelView owner) {
        this.owner = owner;
    }

	/** Change font and color to reflect button action. */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
	    Object source = actionEvent.getSource();
	    // The event source decides which setting changes; a source matching none of the three
	    // buttons does nothing.
	    if (source.equals(owner.fontButton)) {
		    JFontChooser fontChooser = new JFontChooser();
		    fontChooser.a(LabelView.savedFont);
		    int result = fontChooser.a(owner.panel);
		    // 0 means the chosen font was approved
		    if (result == 0) {
			    LabelView.savedFont = fontChooser.j();
				LabelView.logo.setFont(LabelView.savedFont);
		    }
		} else if (source.equals(owner.colorButton)) {
			// The font color is kept in savedForeground, and the dialog starts from that value.
			Color c = JColorChooser.showDialog(owner.panel,
			                                   "Select Font Color",
			                                   LabelView.savedForeground);
			// A cancelled dialog returns null, which leaves the saved color and the logo
			// unchanged.
			if (c == null)
			    return;
			LabelView.savedForeground = c;
			LabelView.logo.setForeground(LabelView.savedForeground);
		} else if (source.equals(owner.backgroundButton)) {
			// The background is kept in savedBackground and applied to both the logo and its
			// panel.
			Color c = JColorChooser.showDialog(owner.panel,
			                                   "Select Background Color",
			                                   LabelView.savedBackground);
			if (c == null)
			    return;
			LabelView.savedBackground = c;
			LabelView.logo.setBackground(LabelView.savedBackground);
			LabelView.logoPanel.setBackground(LabelView.savedBackground);
		}
	}
}
