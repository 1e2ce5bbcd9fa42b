/*
 * Lets the user pick a Python script in a file chooser and loads its text into the SCRIPT PYTHON
 * text area of one form row. The chooser starts in Main.globalPath and lists only .py and .pyc
 * files plus directories through PythonScriptFileFilter; after approval the chosen directory is
 * written back to Main.globalPath so the next chooser opens there. The target row is the uiRows
 * entry at builder.indexOf of the stored key.
 */
package gui_builder;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import main.Main;

/**
 * <p>
 * The Class ScriptFileOpener abre um arquivo de script Python e carrega seu
 * conteúdo no campo SCRIPT PYTHON.
 * </p>
 */
final class ScriptFileOpener implements ActionListener {

    /** The builder. */
    private SectionMouseListener builder;
    
    /** The menu item. */
    private final JMenuItem menuItem;
    
    /** The component. */
    private final ComponentKey componentKey;
    
    /**
     * Instancia um novo script file opener.
     * 
     * @param builder
     *            the builder
     * @param menuItem
     *            the menu item
     * @param componentKey
     *            the component
     */
    ScriptFileOpener(final SectionMouseListener builder, final JMenuItem menuItem, final ComponentKey componentKey) {
        this.builder = builder;
        this.menuItem = menuItem;
        this.componentKey = componentKey;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        Rectangle rect = new Rectangle(15, 200, 270, 100);
        chooser.setBounds(rect);
        chooser.setDialogTitle("Abrir Arquivo");
        chooser.setFileFilter(new PythonScriptFileFilter(this));
        chooser.setCurrentDirectory(new File(Main.globalPath));
        // Passing null as the button text keeps the OPEN_DIALOG type set above; cancelling or
        // closing the dialog leaves globalPath and the form untouched.
        if (chooser.showDialog(menuItem, null) == JFileChooser.APPROVE_OPTION) {
            Main.globalPath = chooser.getCurrentDirectory().getPath();
            ArrayList<FormField> fields = exclusive.ActionHandler.uiRows.get(builder.indexOf(componentKey)).getFields();
            for (FormField componentForm : fields) {
                if (componentForm.getTextArea().getName().equals("SCRIPT PYTHON")) {
                    // The file is opened for each matching text area and closed by
                    // try-with-resources; on an IOException the error goes to the builder's debug
                    // log and that area keeps its old text.
                    try (FileReader file = new FileReader(chooser.getSelectedFile())) {
                        StringWriter output = new StringWriter();
                        // Characters are copied one read() at a time while the reader reports more
                        // input, decoded with FileReader's default charset.
                        while (file.ready()) {
                            output.write(file.read());
                        }
                        componentForm.getTextArea().setText(output.toString());
                    } catch (IOException io) {
                        builder.logger.debug("Erro - " + io);
                    }
                }
            }
        }
    }
}
