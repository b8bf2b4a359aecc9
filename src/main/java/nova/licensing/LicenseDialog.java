/*
 * A modeless window shown when no license is valid, offering three actions: copy this machine's
 * hardware ID to the clipboard, open the registration page in a browser, or pick a .lic or .l4j
 * file to install. A picked file is vetted with LicenseChecker.validateLicenseFile and copied into
 * the app support directory as license.lic, where the next checkLicense looks first. The dialog
 * then hides and calls Nova.launch. Closing the window exits the process with status 1. The
 * constructor only builds the layout; showDialog must be called to size, centre and display it and
 * to report a failed hardware ID lookup.
 */
package nova.licensing;

import com.license4j.HardwareID;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import nova.Nova;

public class LicenseDialog extends JDialog implements ActionListener {
	
	/**
	 * Status text from LicenseChecker, wrapped in HTML by buildUi for the message label.
	 */
	private String message;
	private String hardwareId = "";
	/**
	 * Set by readHardwareId when no ID can be read; showDialog checks it after the window is
	 * visible and then shows hardwareIdError.
	 */
	private boolean hardwareIdFailed = false;
	private String hardwareIdError = "";
	
	/**
	 * The components are created along with the dialog object and wired together later by buildUi.
	 */
	JPanel outerPanel = new JPanel();
	JPanel innerPanel = new JPanel();
	JPanel spacerPanel = new JPanel();
	JPanel iconPanel = new JPanel();
	JPanel messagePanel = new JPanel();
	JPanel hardwareIdPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	
	JButton copyIdButton = new JButton();
	JButton requestButton = new JButton();
	JButton installButton = new JButton();
	
	JLabel iconLabel = new JLabel();
	ImageIcon icon;
	JLabel messageLabel = new JLabel();
	JLabel hardwareIdLabel = new JLabel();
	JTextField hardwareIdField = new JTextField();
	
	BorderLayout outerLayout = new BorderLayout();
	BorderLayout innerLayout = new BorderLayout();
	FlowLayout flowLayout = new FlowLayout();
	FlowLayout spareFlowLayout = new FlowLayout();
	GridLayout gridLayout = new GridLayout();

	public LicenseDialog(String message) {
		this.message = message;

		// Lets window events reach processWindowEvent, which turns the close button into a process
		// exit.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// A layout failure, such as a missing icon resource, is printed and leaves the dialog
			// partly built instead of failing the constructor.
			buildUi();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// icon is still null if buildUi failed before loading it, which leaves the label without
		// an image.
		iconLabel.setIcon(icon);
		pack();
	}
	
	/**
	 * Derives the ID from the disk serial; a null result is replaced by an empty string, and the
	 * error is recorded for showDialog.
	 */
	private String readHardwareId() {
		String hardwareId = HardwareID.getHardwareIDFromHDDSerial();
		if(hardwareId == null) {
			hardwareIdFailed = true;
			hardwareIdError = "Cannot generate hardware ID";
			return "";
		}
		return hardwareId;
	}
	
	private void buildUi() {
		// The resource path is resolved relative to this class's package.
		icon = new ImageIcon(getClass().getResource("resources/nova.jpg"));
		setTitle("Nova");
		setResizable(false);
		hardwareId = readHardwareId();
		// One column of three rows holds the message, the hardware ID row and the button row,
		// stacked in the order they are added below.
		GridLayout messagePanelLayout = new GridLayout();
		messagePanelLayout.setRows(3);
		messagePanelLayout.setColumns(1);
		
		outerPanel.setLayout( outerLayout );
		innerPanel.setLayout( innerLayout );
		spacerPanel.setLayout( flowLayout );
		iconPanel.setLayout( flowLayout );
		iconPanel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
		messagePanel.setLayout( messagePanelLayout );
		messagePanel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
		hardwareIdPanel.setLayout( flowLayout );
		hardwareIdPanel.setBorder( new EmptyBorder( 5, 5, 10, 10 ) );		
		buttonPanel.setLayout( flowLayout );

		// The HTML wrapper lets a long status message wrap inside the label.
		messageLabel.setText("<html>" + message + "</html>");
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		hardwareIdLabel.setText("Hardware ID: ");
		hardwareIdField.setText(hardwareId);
		hardwareIdField.setEditable(false);
		// The line break splits the label over two lines so it fits the 114-pixel button width.
		copyIdButton.setText("<html><body>Copy ID To<br/>&nbsp;Clipboard</body></html>");
		copyIdButton.setPreferredSize(new Dimension(114, 40));
		copyIdButton.addActionListener(this);
		
		hardwareIdPanel.add(hardwareIdLabel, BorderLayout.EAST);
		hardwareIdPanel.add(hardwareIdField, BorderLayout.CENTER);		
		hardwareIdPanel.add(copyIdButton, BorderLayout.WEST);
		
		installButton.setText("Install New License");
		installButton.setPreferredSize(new Dimension(160, 40));
		installButton.addActionListener(this);
		buttonPanel.add(installButton, BorderLayout.EAST);
		
		requestButton.setText("Request A License");
		requestButton.setPreferredSize(new Dimension(160, 40));
		requestButton.addActionListener(this);
		buttonPanel.add(requestButton, BorderLayout.WEST);
		
		iconPanel.add( iconLabel, null );
		messagePanel.add( messageLabel, null );
		messagePanel.add( hardwareIdPanel, null );
		messagePanel.add(buttonPanel, null);
		innerPanel.add( iconPanel, BorderLayout.NORTH );
		innerPanel.add( messagePanel, BorderLayout.CENTER );
		outerPanel.add( innerPanel, BorderLayout.NORTH );
		this.getContentPane().add( outerPanel, null );
	}

	@Override
	protected void processWindowEvent( WindowEvent e ) {
		// Closing the window ends the whole process with exit status 1.
		if( e.getID() == WindowEvent.WINDOW_CLOSING ) {
			exitApplication();
		}
		
		super.processWindowEvent(e);
	}

	void exitApplication() {
		this.dispose();
		System.exit(1);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == copyIdButton) { // if copyIdButton pressed
			// StringSelection serves as both the clipboard contents and its own clipboard owner.
			StringSelection selection = new StringSelection(hardwareId);
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(selection, selection);
		}
		else if(e.getSource() == requestButton) {
			try {
				Desktop desktop = Desktop.getDesktop();
				// Opens LicenseChecker.registrationUrl in the default browser.
				URI uri = URI.create(LicenseChecker.registrationUrl);
				desktop.browse(uri);
			}
			catch(IOException e1) { e1.printStackTrace(); }
		}
		else if(e.getSource() == installButton) {
			// Native file chooser, filtered by LicenseFileFilter to .lic and .l4j names.
			FileDialog fd = new FileDialog(this);
			fd.setFilenameFilter(new LicenseFileFilter(this));
			fd.setMode(FileDialog.LOAD);
			fd.setVisible(true);
			String filename = fd.getFile();
			// getFile returns null when the user cancels, which skips the install.
			if (filename != null) {
				File newFile = new File(fd.getDirectory() + File.separator + filename);
				// Validating first also updates LicenseChecker's status message, which the else
				// branch shows when the file is rejected.
				if(LicenseChecker.validateLicenseFile(newFile.getAbsolutePath())) {
					try {
						// The file is copied as license.lic, the first name checkLicense tries.
						copyLicenseFile(newFile, Nova.appSupportDir);
					}
					catch (FileNotFoundException e1) {
						e1.printStackTrace();
						showInstallFailure();
					}
					catch (IOException e1) {
						e1.printStackTrace();
						showInstallFailure();
					}
					showInstallSuccess();
					// Hides the dialog and starts the application directly with an empty argument
					// array.
					LicenseDialog.this.setVisible(false);
					Nova.launch(new String[0], false);
				}
				else { // license file is invalid
					JOptionPane.showMessageDialog(null, LicenseChecker.getStatusMessage(), "Invalid License", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}
	
	private void showInstallSuccess() {
		JOptionPane.showMessageDialog(null, "License Installed", "Success", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void showInstallFailure() {
		JOptionPane.showMessageDialog(null, "Installing license failed", "Error", JOptionPane.WARNING_MESSAGE);
	}
	
	public void showDialog() {
		setSize(550, 410);
		setLocationRelativeTo(null);
		setVisible(true);
		// This is checked after setVisible, which returns at once for this modeless dialog, so the
		// warning appears over the already visible window.
		if(hardwareIdFailed) {
			JOptionPane.showMessageDialog(null, hardwareIdError, "Hardware ID error", JOptionPane.WARNING_MESSAGE);
		}
	} // end showDialog
	
	/**
	 * Creates the target directory if it is absent, with mkdir making only the last path level,
	 * then copies the file character by character, replacing any existing license.lic.
	 */
	private void copyLicenseFile(File licenseFile, String toPath) throws IOException {
		boolean dirExists = true;
		File toDir = new File(toPath);
		// If the path exists as a regular file, mkdir fails, so the failure dialog is shown and
		// the method returns without throwing.
		if(!toDir.exists() || !toDir.isDirectory()) {
			dirExists = toDir.mkdir();
		}
		if(!dirExists) {
			showInstallFailure();
			return;
		}
		
		File inputFile = licenseFile;
		File outputFile = new File(toPath + File.separator + "license.lic");
		
		// FileReader and FileWriter use the platform default charset, so the text is decoded and
		// re-encoded rather than copied byte for byte.
		FileReader in = new FileReader(inputFile);
		FileWriter out = new FileWriter(outputFile);
		int c;
		
		while((c = in.read()) != -1) {
			out.write(c);
		}
		
		in.close();
		out.close();
	} // end copyLicenseFile
	
} // end class LicenseDialog
