/*
 * Adds each undoable edit from the text area's document to its UndoManager, then has the undo and
 * redo actions refresh their state.
 */
package nova.visual.view.util;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

class UndoEditListener implements UndoableEditListener {
    final UndoableTextArea owner;


    UndoEditListener(UndoableTextArea owner) {
        this.owner = owner;
    }

    public void undoableEditHappened(UndoableEditEvent evt) {
        owner.undoManager.addEdit(evt.getEdit());
        owner.undoAction.refreshState();
        owner.redoAction.refreshState();
    }
}
