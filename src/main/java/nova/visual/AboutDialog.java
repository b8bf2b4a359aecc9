package nova.visual;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nova.Nova;

/**
 * The About box: the splash picture with the version, the licensee and the expiry date, as the
 * splash window shows them.
 */
class AboutDialog extends JDialog implements ActionListener
{
	AboutDialog(NVFrame frame)
	{
		super(frame, "About Nova");

		Box text = Box.createVerticalBox();
		URL image = NVFrame.class.getResource(NVFrame.resourcePath + "splash.jpg");
		if (image != null)
			addLine(text, new JLabel(new ImageIcon(image)));
		addLine(text, new JLabel(Nova.versionString));
		// As on the splash, the licence line is left out when there is no licensee
		if (Nova.licensee != null)
			addLine(text, new JLabel("Licensed to " + Nova.licensee));
		if (Nova.expiryDate != null)
			addLine(text, new JLabel("Expires on " + Nova.expiryDate));
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JButton ok = new JButton("OK");
		ok.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);

		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setResizable(false);
		pack();
	}

	private static void addLine(Box box, JLabel line)
	{
		line.setAlignmentX(Component.CENTER_ALIGNMENT);
		box.add(line);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
