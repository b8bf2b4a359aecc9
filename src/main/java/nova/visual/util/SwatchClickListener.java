/*
 * Mouse listener tied to one swatch index; a click opens the colour chooser for that cell only
 * while the cell is enabled.
 */
package nova.visual.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SwatchClickListener extends MouseAdapter {
   private int index;
   final ColorListPanel panel;

   public SwatchClickListener(ColorListPanel p, int i) {
      super();
      panel = p;
      index = i;
   }

   public void mouseClicked(MouseEvent me) {
      if(panel.enabled[index])
         panel.chooseColor(index);
   }
}
