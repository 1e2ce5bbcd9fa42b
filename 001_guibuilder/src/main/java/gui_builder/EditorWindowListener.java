/*
 * Window adapter tied to an HTMLDocumentEditor; closing runs no extra code here, so the frame's
 * own close operation decides what happens.
 */
package gui_builder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditorWindowListener extends WindowAdapter
{
    private HTMLDocumentEditor editor;
    
    EditorWindowListener(HTMLDocumentEditor editor)
    {
        this.editor = editor;
    }
    
    public final void windowClosing(WindowEvent event)
    {
    }
}
