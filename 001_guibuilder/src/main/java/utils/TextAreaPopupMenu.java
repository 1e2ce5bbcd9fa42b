package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * <p/>
 * Popup menu with copy, cut, paste and clear options for a text area.
 */
public final class TextAreaPopupMenu extends javax.swing.JFrame implements ActionListener {


    /**
    * JMenuItem - All menu items (corte, cópia, colar, limpar).
    */
    private JMenuItem cutItem;
    private JMenuItem copyItem = new JMenuItem("Copiar");
    private JMenuItem pasteItem;
    private JMenuItem clearItem;

    /**
    * JPopupMenu - The display of the options.
    */
    JPopupMenu popupMenu;

    /**
    * editable - If cut and paste are offered.
    */
    private boolean editable;

    /**
    * targetComponent - The component the menu is attached to.
    */
    private JComponent targetComponent;
       

    /**
     * TextAreaPopupMenu - The constructor of the main menu.
     *
     * @param target is the text area to paint the text
     * @param editable if cut and paste are offered
     */
    public TextAreaPopupMenu( JComponent target, boolean editable) {


        super();
        cutItem = new JMenuItem("Recortar");
        pasteItem = new JMenuItem("Colar");
        clearItem = new JMenuItem("Limpar");
        this.popupMenu = new JPopupMenu();
        this.targetComponent = target;
        this.editable = editable;


        // Adding listeners to menu itens
        copyItem.addActionListener(this);
        // Cut and paste get a listener and a menu slot only when editable is true. The menu is
        // then Copiar, Recortar, Colar, Limpar; otherwise it is just Copiar, Limpar.
        if (editable)
        {           
            cutItem.addActionListener(this);
            pasteItem.addActionListener(this);
        }
        clearItem.addActionListener(this);

        // Adding items to menu
        popupMenu.add(copyItem);
        if (editable)
        {
            popupMenu.add(cutItem);
            popupMenu.add(pasteItem);
        }
        
        // Limpar is offered even when editable is false, and setText empties the area regardless
        // of its own editable setting.
        popupMenu.add(clearItem);

        // The listener reads popupMenu directly, which is why that field has package access.
        targetComponent.addMouseListener(new TextAreaPopupListener(this));
    }


    /**
     * getTargetComponent.
     *
     * @return the target component
     */
    public final JComponent getTargetComponent() {
           return this.targetComponent;
       }        


    /**
     * actionPerformed - Set the events for each option in main menu.
     *
     * @param e is the action event
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {

           
            //Handle item selection
            Object source = e.getSource();
            if (source == copyItem){

                     // The invoker is the component the listener showed the menu on, so the target
                     // must be a JTextArea or these casts throw ClassCastException.
                     JTextArea ja = (JTextArea) popupMenu.getInvoker();             
                     ja.copy();
                
            }
            // Checked again so cut and paste act only on a menu built as editable.
            if (editable)
            {
                if (source == cutItem){
                     
                     JTextArea ja = (JTextArea) popupMenu.getInvoker();                    
                     ja.cut();
                }
                else if (source == pasteItem){


                     JTextArea ja = (JTextArea) popupMenu.getInvoker();
                     
                     ja.paste();
                }
                
            }
            if (source == clearItem) {

            
                     JTextArea ja = (JTextArea) popupMenu.getInvoker();
                     ja.setText("");
             }
        
    }
}
