/*
 * Undo command for HTMLDocumentEditor's shared undoManager, mirroring RedoAction: after each undo
 * it refreshes itself and the redo action, so labels and enabled states follow the history.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

final class UndoAction extends AbstractAction
{
    private HTMLDocumentEditor editor;
    
    public UndoAction(HTMLDocumentEditor editor)
    {
        super("Undo");
        this.editor = editor;
        this.setEnabled(false);
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        try
        {
            // A CannotUndoException is printed and swallowed; the state refresh below still runs.
            this.editor.undoManager.undo();
        }
        catch (CannotUndoException e)
        {
            System.out.println("Unable to undo: " + e);
            e.printStackTrace();
        }
        this.updateUndoState();
        this.editor.redoAction.updateRedoState();
    }
    
    protected final void updateUndoState()
    {
        if (this.editor.undoManager.canUndo())
        {
            this.setEnabled(true);
            // The label becomes the manager's undo presentation name and is reset to "Undo" once
            // nothing remains to undo.
            this.putValue("Name", this.editor.undoManager.getUndoPresentationName());
        }
        else
        {
            this.setEnabled(false);
            this.putValue("Name", "Undo");
        }
    }
}
