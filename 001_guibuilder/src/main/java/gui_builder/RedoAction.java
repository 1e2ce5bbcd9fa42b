/*
 * Redo command for HTMLDocumentEditor's shared undoManager; it keeps its enabled state and label
 * matched to what the manager can redo.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoAction extends AbstractAction
{
    private HTMLDocumentEditor editor;
    
    public RedoAction(HTMLDocumentEditor editor)
    {
        super("Redo");
        this.editor = editor;
        // Starts disabled; UndoableEditHandler and UndoAction refresh it as the history changes.
        this.setEnabled(false);
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            this.editor.undoManager.redo();
        }
        catch (CannotRedoException e)
        {
            System.err.println("Unable to redo: " + e);
            e.printStackTrace();
        }
        this.updateRedoState();
        // A redo makes an undo possible again, so the undo action is refreshed as well.
        this.editor.undoAction.updateUndoState();
    }
    
    protected final void updateRedoState()
    {
        if (this.editor.undoManager.canRedo())
        {
            this.setEnabled(true);
            // "Name" is the Action.NAME key, so menus and buttons show the manager's redo
            // description.
            this.putValue("Name", this.editor.undoManager.getRedoPresentationName());
        }
        else
        {
            this.setEnabled(false);
            this.putValue("Name", "Redo");
        }
    }
}
