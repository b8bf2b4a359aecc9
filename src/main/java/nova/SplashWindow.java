/*
 * Shows the splash as a window owned by the Nova frame, holding one SplashCanvas, sized to the
 * image and centred on screen.
 */
package nova;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import nova.visual.NVFrame;

class SplashWindow extends Window
{
	private static final long serialVersionUID = 1L;
	static final Color backgroundColor = Color.white;
	int imageWidth, imageHeight;
	
	SplashWindow(NVFrame frame)
	{
		super(frame);
		
		setLayout(new BorderLayout());
		
		// The canvas sets imageWidth and imageHeight from the splash image
		Canvas canvas = new SplashCanvas(this); 
		add(canvas, BorderLayout.CENTER);
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The width and height are valid here only because the SplashCanvas constructor above has
		// already set them.
		Dimension windowSize = new Dimension(imageWidth, imageHeight);
		
		// For example, a 400x300 image on a 1440x900 screen lands at (520, 300).
		setBounds((screenSize.width - windowSize.width)/2, (screenSize.height - windowSize.height)/2, windowSize.width, windowSize.height);
	}
}
