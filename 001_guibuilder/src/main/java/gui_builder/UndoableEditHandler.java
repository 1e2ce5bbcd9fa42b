/*
 * Records each undoable edit from the document in the editor's undoManager, then refreshes both
 * actions; adding a new edit drops any redo history, so redo turns off.
 */
package gui_builder;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoableEditHandler implements UndoableEditListener
{
    private HTMLDocumentEditor editor;
    
    UndoableEditHandler(HTMLDocumentEditor editor)
    {
        this.editor = editor;
    }
    
    public final void undoableEditHappened(UndoableEditEvent event)
    {
        this.editor.undoManager.addEdit(event.getEdit());
        this.editor.undoAction.updateUndoState();
        this.editor.redoAction.updateRedoState();
    }
}
