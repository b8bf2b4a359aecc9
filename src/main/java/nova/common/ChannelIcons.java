/*
 * Loads one GIF icon per element type when the class loads, and serves the icons from a static
 * table keyed by ElementType.
 */
package nova.common;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import nova.visual.ElementType;
import nova.visual.NVFrame;

public class ChannelIcons
{
	private static Hashtable iconCache;
	
	/**
	 * Entries are matched to ElementType.values() by position, so this array must follow the enum
	 * order and have at least one entry per constant. A null entry leaves that type without an
	 * icon, and getIcon then returns null.
	 */
	private static String iconFiles[]
	= { "AKM", "iswitch", "ibulb",  "chip", "stock1", "term", "cmd", "flow1",
	    "slider", "spinner",
		  "Ggrid", "Ngrid", "Agrid", "Wgrid",
		  "AKM", null, "table", "graph", "arrow1", "label", "stock1d"};
	
	static {
		iconCache = new Hashtable();
		
	    int i = 0;
	    for (ElementType t : ElementType.values()) {
	      if (iconFiles[i] == null) {
	        i++;
	        continue;
	      }
	      ImageIcon icon = new ImageIcon(NVFrame.class.getResource("resources/"+iconFiles[i++]+".gif"));
	      if (icon != null)
	        iconCache.put(t, icon);
	    }
	}

	public static ImageIcon getIcon(ElementType t) {
	  return (ImageIcon) iconCache.get(t);
	}
}
