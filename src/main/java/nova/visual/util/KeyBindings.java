package nova.visual.util;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import nova.visual.doc.StubNode;

/**
 * Keyboard shortcuts that hide or show nodes.
 */
public class KeyBindings {

  /**
   * Maps each StubNode to a two-element Integer array holding the hide key, then the show key.
   */
  private HashMap bindings;

  /**
   * Construct an empty set of key bindings.
   */
  public KeyBindings() {
    bindings = new HashMap();
  }
  /**
   * Add an assignment of two keys: one hides the node, the other shows it.
   * If either key is null, the binding of the node is removed.
   *
   * @param hideKey   key to hide
   * @param showKey key to show
   */
  public void putBinding(StubNode space, Integer hideKey, Integer showKey) {
    if (hideKey == null || showKey == null) {
      removeBinding(space);
      return;
    }
    bindings.put(space, new Integer[] { hideKey, showKey });
  }

  public void removeBinding(StubNode space) {
    bindings.remove(space);
  }

  /**
   * Hide or show every node bound to the typed key.
   */
  public void handleKeyEvent(KeyEvent e) {
    char key = e.getKeyChar();

    for (Iterator i = bindings.keySet().iterator(); i.hasNext();) {
      StubNode space = (StubNode) i.next();
      Integer[] tuple = (Integer[]) bindings.get(space);
      // Only the low 8 bits of each key are compared, so 321 matches the same character as 65. If
      // both keys match, onHide runs first and onShow second.
      if (key == (char) (tuple[0].byteValue() & 0xFF)) {
        space.onHide();
      }
      if (key == (char) (tuple[1].byteValue() & 0xFF)) {
        space.onShow();
      }
    }
  }

  public void clear() {
    bindings.clear();
  }

}
