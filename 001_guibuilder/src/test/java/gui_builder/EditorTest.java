/*
 * Tests undo and redo in HTMLDocumentEditor. After text is inserted, undo must give back the
 * earlier document text and redo the edited text.
 */
package gui_builder;

import static org.junit.Assert.assertEquals;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class EditorTest {

	@Test
	public void undoRestoresTheText() throws Exception {
		HTMLDocumentEditor editor = new HTMLDocumentEditor();
		JEditorPane pane = editor.getEditorPane();
		// Editing on the event thread with invokeAndWait lets each change finish before the
		// document is read.
		SwingUtilities.invokeAndWait(() -> pane.setText("<p>LOJA EXEMPLO</p>"));
		String before = pane.getDocument().getText(0, pane.getDocument().getLength());
		SwingUtilities.invokeAndWait(() -> {
			pane.setCaretPosition(before.indexOf("EXEMPLO"));
			pane.replaceSelection("GRANDE ");
		});
		// The expected text is built from the plain document text, not the HTML, which is what
		// getText(0, length) returns.
		String edited = before.replace("EXEMPLO", "GRANDE EXEMPLO");
		assertEquals(edited, pane.getDocument().getText(0, pane.getDocument().getLength()));
		SwingUtilities.invokeAndWait(() -> editor.undoAction.actionPerformed(null));
		assertEquals(before, pane.getDocument().getText(0, pane.getDocument().getLength()));
		SwingUtilities.invokeAndWait(() -> editor.redoAction.actionPerformed(null));
		assertEquals(edited, pane.getDocument().getText(0, pane.getDocument().getLength()));
	}
}
