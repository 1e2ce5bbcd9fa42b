/*
 * Editor action that toggles strike-through on the current selection of the editor taken from the
 * event.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class StrikeThroughAction extends StyledEditorKit.StyledTextAction
{
    public StrikeThroughAction(HTMLDocumentEditor editor)
    {
        super(StyleConstants.StrikeThrough.toString());
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        JEditorPane editor;
        if ((editor = this.getEditor(event)) != null)
        {
            StyledEditorKit kit = this.getStyledEditorKit(editor);
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            // The new value is the opposite of the caret's input attributes, so on a mixed
            // selection the caret position decides whether the whole span gains or loses the
            // style.
            StyleConstants.setStrikeThrough(attributes, !StyleConstants.isStrikeThrough(kit.getInputAttributes()));
            this.setCharacterAttributes(editor, attributes, false);
        }
    }
}
