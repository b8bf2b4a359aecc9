/*
 * Draws the splash image and, centred beneath it, the version, licence and expiry lines taken from
 * Nova's static fields. The constructor loads the image and writes its size into the owning
 * SplashWindow, which uses that size to place itself, so the canvas must be built before the
 * window reads those fields.
 */
package nova;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

class SplashCanvas extends Canvas
{
	private BufferedImage image;
	private static final int textStartY = 288;
	/**
	 * These texts are read once, when the canvas is built, so later changes to Nova's fields are
	 * not shown.
	 */
	private String versionText = Nova.versionString;
	private String licenseText = (Nova.licensee == null) ? null : "Licensed to " + Nova.licensee;
	private String expiryText = (Nova.expiryDate == null) ? "" : "Expires on " + Nova.expiryDate;
	final SplashWindow owner;
	
	SplashCanvas(SplashWindow owner)
	{
		super();
		
		this.owner = owner;
		
		try
		{
			String imageName = "visual/resources/splash.jpg";

			image = ImageIO.read(getClass().getResource(imageName));

			// If the image cannot be read, these stay 0 and the window gets no size.
			owner.imageWidth = image.getWidth(null);
			owner.imageHeight = image.getHeight(null);
		}
		catch(IOException e)
		{
			// The splash image could not be read
		}
	}
	
	@Override
	public void paint(Graphics gc)
	{
		gc.drawImage(image, 0, 0, null);
		
		FontMetrics fm = getFontMetrics(gc.getFont());
		
		// Centres each line; with a 400-pixel image and a 100-pixel string, x = (400 - 100) / 2 =
		// 150.
		int versionX = (owner.imageWidth - fm.stringWidth(versionText))/2;
				
		int expiryX = (owner.imageWidth - fm.stringWidth(expiryText))/ 2;
		
		// Save the old color so it can be restored after drawing the text
		Color oldColor = gc.getColor();
		int textY = SplashCanvas.textStartY;
		gc.setColor(SplashWindow.backgroundColor);
		gc.drawString(versionText, versionX, textY);
		textY += 17;
		
		// The licence line is skipped when there is no licensee, which moves the expiry line up by
		// one 17-pixel step.
		if(licenseText != null)
		{
			int licenseX = (owner.imageWidth - fm.stringWidth(licenseText))/ 2;
			gc.drawString(licenseText, licenseX, textY);
			textY += 17;
		}
		
		if(Nova.expiryDate != null)
		{
			gc.drawString(expiryText, expiryX, textY);
		}
		
		gc.setColor(oldColor);
	}
}
