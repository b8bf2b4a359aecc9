package nova.modelbrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "Model Library" chooser: lists the models (files with the model extension) of a folder and
 * shows the picture of the selected one (the file of the same name with the image extension).
 * Its Load and Cancel buttons are the options of the JOptionPane it is shown in; Load, or a
 * double click on a model, ends the dialog with the Load button as its value.
 */
public class ModelBrowser extends JPanel implements ActionListener, ListSelectionListener {

	private static final int pictureWidth = 320, pictureHeight = 240;

	private Component owner;
	private File directory;
	private String imageExtension;
	private JButton loadButton;
	private JOptionPane optionPane;

	JList list;
	JLabel picture = new JLabel("", JLabel.CENTER);

	public ModelBrowser(Component owner, String libDir, String modelExt,
			String imageExt, JButton load, JButton cancel) {
		super(new BorderLayout(10, 0));
		this.owner = owner;
		this.directory = new File(libDir);
		this.imageExtension = imageExt;
		this.loadButton = load;

		// Model names without extension, in alphabetical order
		String[] names = directory.list((dir, name) -> name.endsWith(modelExt));
		if (names == null)
			names = new String[0];
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].substring(0, names[i].length() - modelExt.length());
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

		list = new JList(names);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && list.getSelectedValue() != null)
					loadButton.doClick();
			}
		});

		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(200, pictureHeight));
		picture.setPreferredSize(new Dimension(pictureWidth, pictureHeight));

		add(scroll, BorderLayout.WEST);
		add(picture, BorderLayout.CENTER);

		load.addActionListener(this);
		cancel.addActionListener(this);
		load.setEnabled(false);
	}

	public void setOptionPane(JOptionPane pane) {
		optionPane = pane;
	}

	/** Places the dialog over the window that opened the browser */
	public void setDialog(JDialog dialog) {
		dialog.setLocationRelativeTo(owner);
	}

	/** The selected model's name without extension, or null */
	public String getSelectedName() {
		return (String) list.getSelectedValue();
	}

	public File getSelectedDirectory() {
		return directory;
	}

	/** Load or Cancel: becomes the option pane's value, which closes its dialog */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (optionPane != null)
			optionPane.setValue(e.getSource());
	}

	/** Shows the picture of the selected model, if it has one */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		String name = getSelectedName();
		loadButton.setEnabled(name != null);

		File image = name == null ? null : new File(directory, name + imageExtension);
		ImageIcon icon = image != null && image.exists() ? new ImageIcon(image.getPath()) : null;
		if (icon == null || icon.getIconWidth() <= 0) {
			picture.setIcon(null);
			picture.setText(name == null ? "" : "No picture");
			return;
		}

		double scale = Math.min(1.0, Math.min(
				(double) pictureWidth / icon.getIconWidth(),
				(double) pictureHeight / icon.getIconHeight()));
		picture.setText("");
		picture.setIcon(new ImageIcon(icon.getImage().getScaledInstance(
				(int) (icon.getIconWidth() * scale),
				(int) (icon.getIconHeight() * scale), Image.SCALE_SMOOTH)));
	}
}
