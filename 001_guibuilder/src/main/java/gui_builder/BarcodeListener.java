package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;

import exclusive.ActionHandler;

    /*
     * Gets hex from correspondent field and shows a barcode dialog for it
     */

final class BarcodeListener implements ActionListener {
    private final ComponentKey section;
    private SectionMouseListener owner;
    
    // constructor 
    BarcodeListener(SectionMouseListener owner, ComponentKey section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The position of this header in owner's section array is used as the row index into
        // ActionHandler.uiRows, so both lists must stay in the same order.
        ArrayList<FormField> fields = (ArrayList<FormField>) ((FormDefinition) ActionHandler.uiRows
                .get(owner.indexOf(section)))
                .getFields();

        // Every field whose text area name contains "HEXA" gets its own dialog. Fields without a
        // text area are passed over.
        for (FormField temp : fields) {

            //create a barcode from the hex 
            if (temp.getTextArea() != null && temp.getTextArea().getName()
                    .contains("HEXA")) {

                BarcodeFrame barcodeDialog = null;

                try {
                    barcodeDialog = new BarcodeFrame(temp.getTextArea());
                } catch (ParseException e1) {


                }
                // the dialog is not created when the field content can't be parsed
                if (barcodeDialog != null) {
                    barcodeDialog.setVisible(true);
                }
            }


        }





    }

}
