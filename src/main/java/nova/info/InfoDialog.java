package nova.info;

import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nova.visual.Model;
import nova.visual.NVFrame;

/**
 * Modal OK/Cancel dialog (Tools > Model Info) that shows the notes of a model and stores the
 * edited text back into it.
 */
public class InfoDialog {

	private NVFrame frame;

	private JTextArea textArea = new JTextArea();

	public InfoDialog(NVFrame frame) {
		this.frame = frame;
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
	}

	/**
	 * Shows the model's notes; OK with changed text stores it and marks the model changed.
	 */
	public void showFor(Model model) {
		textArea.setText(model.getInfo());
		textArea.setCaretPosition(0);

		JScrollPane pane = new JScrollPane(textArea);
		pane.setPreferredSize(new Dimension(450, 250));

		if (JOptionPane.showConfirmDialog(frame, pane,
				"Model Info: " + model.getQualifiedName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		if (!textArea.getText().equals(model.getInfo())) {
			model.setInfo(textArea.getText());
			model.markDirty();
		}
	}
}
