/*
 * Toggles superscript on the selected text the same way SubscriptAction toggles subscript, using
 * the caret's input attributes to decide the new state.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class SuperscriptAction extends StyledEditorKit.StyledTextAction
{
    public SuperscriptAction(HTMLDocumentEditor editor)
    {
        // The action is named after the text of the StyleConstants.Superscript key.
        super(StyleConstants.Superscript.toString());
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        JEditorPane editor;
        if ((editor = this.getEditor(event)) != null)
        {
            StyledEditorKit kit = this.getStyledEditorKit(editor);
            SimpleAttributeSet attributes = new SimpleAttributeSet();
            StyleConstants.setSuperscript(attributes, !StyleConstants.isSuperscript(kit.getInputAttributes()));
            this.setCharacterAttributes(editor, attributes, false);
        }
    }
}
