package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * <p/>
 * Popup menu with cut, copy, paste and clear options for a text field.
 */
public final class TextFieldPopupMenu extends javax.swing.JFrame implements ActionListener {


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
    * targetComponent - The component the menu is attached to.
    */
    private JComponent targetComponent;
       

    /**
     * TextFieldPopupMenu - The constructor of the main menu.
     *
     * @param target is the text field to paint the text
     */
    public TextFieldPopupMenu ( JComponent target) {


        super();
        cutItem = new JMenuItem("Recortar");
        pasteItem = new JMenuItem("Colar");
        clearItem = new JMenuItem("Limpar");
        this.popupMenu = new JPopupMenu();        
        this.targetComponent = target;

        
        // Adding listeners to menu itens

        cutItem.addActionListener(this);
        // Unlike the text area menu, all four items are always offered, in the order Recortar,
        // Copiar, Colar, Limpar.
        copyItem.addActionListener(this);
        pasteItem.addActionListener(this);
        clearItem.addActionListener(this);

        // Adding items to menu
        popupMenu.add(cutItem);
        popupMenu.add(copyItem);
        popupMenu.add(pasteItem);        
        popupMenu.add(clearItem);

        // TextFieldPopupListener shows the menu on a right press. It reads popupMenu directly,
        // hence that field's package access.
        targetComponent.addMouseListener(new TextFieldPopupListener(this));
        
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
            if (source == cutItem){

                     // The invoker is the component the menu was shown on, so the target must be a
                     // JTextField or each cast throws ClassCastException.
                     JTextField jt = (JTextField) popupMenu.getInvoker();
                     jt.cut();
            }

            if (source == copyItem){
               
                     JTextField jt = (JTextField) popupMenu.getInvoker();
                     jt.copy();

             }

            if (source == pasteItem){


                     JTextField jt = (JTextField) popupMenu.getInvoker();
                     jt.paste();
             }

            if (source == clearItem) {

                     JTextField jt = (JTextField) popupMenu.getInvoker();
                     // The field is emptied the same way whether or not it is editable.
                     jt.setText("");
             }
        
    }
}
