/*
 * Builds a window with an HTML-editing text pane under a fixed toolbar of undo, redo and
 * character-style buttons. The pane's document reports each undoable edit to a handler built with
 * this editor. The undo, redo, strike-through, subscript and superscript actions are also built
 * with it. getEditorPane exposes the pane to other screens.
 */
package gui_builder;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

/**
 * Editor de texto HTML: um painel de texto com barra de ferramentas (desfazer,
 * refazer, negrito, itálico, sublinhado, tachado, subscrito e sobrescrito).
 * A tela de logomarca mostra o seu painel de conteúdo.
 */
public final class HTMLDocumentEditor extends JFrame
{
    private JTextPane textPane;

    UndoManager undoManager = new UndoManager();

    UndoAction undoAction;

    RedoAction redoAction;

    public HTMLDocumentEditor()
    {
        super("Editor de Texto");
        this.textPane = new JTextPane();
        this.textPane.setEditorKit(new HTMLEditorKit());
        this.undoAction = new UndoAction(this);
        this.redoAction = new RedoAction(this);
        // Must follow setEditorKit, which replaces the pane's document; a listener added earlier
        // would stay on the discarded document.
        this.textPane.getDocument().addUndoableEditListener(new UndoableEditHandler(this));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(this.undoAction);
        toolBar.add(this.redoAction);
        toolBar.addSeparator();
        // add returns the button made for the action, and setText swaps its label for the short
        // text shown.
        toolBar.add(new StyledEditorKit.BoldAction()).setText("N");
        toolBar.add(new StyledEditorKit.ItalicAction()).setText("I");
        toolBar.add(new StyledEditorKit.UnderlineAction()).setText("S");
        toolBar.add(new StrikeThroughAction(this)).setText("Tachado");
        toolBar.add(new SubscriptAction(this)).setText("Subscrito");
        toolBar.add(new SuperscriptAction(this)).setText("Sobrescrito");

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        this.getContentPane().add(new JScrollPane(this.textPane), BorderLayout.CENTER);
        this.addWindowListener(new EditorWindowListener(this));
        // Only the size is set here: the frame is neither shown nor given a close operation, so
        // closing it keeps the default of hiding it.
        this.setSize(500, 400);
    }

    public final JEditorPane getEditorPane()
    {
        return this.textPane;
    }
}
