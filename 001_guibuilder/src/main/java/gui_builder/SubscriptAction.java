/*
 * Editor action that switches subscript on or off for the selection in the event's editor pane,
 * and does nothing when no editor pane is found.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class SubscriptAction extends StyledEditorKit.StyledTextAction
{
    public SubscriptAction(HTMLDocumentEditor editor)
    {
        super(StyleConstants.Subscript.toString());
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        JEditorPane editor;
        if ((editor = this.getEditor(event)) != null)
        {
            StyledEditorKit kit = this.getStyledEditorKit(editor);
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setSubscript(attributes, !StyleConstants.isSubscript(kit.getInputAttributes()));
            // Passing false merges this one attribute into the text, so bold, colour and other
            // existing attributes survive.
            this.setCharacterAttributes(editor, attributes, false);
        }
    }
}
