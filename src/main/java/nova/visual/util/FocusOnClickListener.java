/*
 * On a mouse press over the simulation control panel, which is not focusable itself, asks for
 * focus for the main frame instead.
 */
package nova.visual.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nova.visual.NVFrame;

class FocusOnClickListener extends MouseAdapter {
    final SimControlPanel panel;
    final NVFrame frame;

    FocusOnClickListener(SimControlPanel panel, NVFrame frame) {
        this.panel = panel;
        this.frame = frame;
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
        frame.requestFocus ();
    }
}
