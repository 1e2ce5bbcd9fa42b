/*
 * Writes the hex form of the owner's encryptedLogin into the "Login do Fisco" field of the clicked
 * section's form row. The encryptedLogin value is state shared with the secure-id action on the
 * same owner, which sets it. That action has to run first, or there is nothing to write.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import exclusive.ActionHandler;
import utils.CipherHelper;

    /*
     * inserts the created encrypted value into the login data field
     */

final class EncryptLoginListener implements ActionListener {
    private final ComponentKey section;
    private SectionMouseListener owner;

    // constructor
    EncryptLoginListener(SectionMouseListener owner, ComponentKey section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The row is found through owner.indexOf, so it is the row built for this section header.
        ArrayList<FormField> fields = (ArrayList<FormField>) ((FormDefinition) ActionHandler.uiRows
                .get(owner.indexOf(section)))
                .getFields();

        for (FormField temp : fields) {

            if (temp.getTextField().getName().equals("Login do Fisco")) {

                // initialize cipher helper
                CipherHelper fiscoEncrypt = new CipherHelper();

                // create encrypted login from stored values
                try {
                    // A new CipherHelper is made for each matching field, with no key set before
                    // the call.
                    String encryptedHex = fiscoEncrypt
                            .encryptToHex(owner.encryptedLogin);
                    // This line is reached only when encryption succeeds; on any caught cipher
                    // exception the field keeps its previous text.
                    temp.getTextField().setText(encryptedHex);
                } catch (NoSuchAlgorithmException | NoSuchProviderException
                        | NoSuchPaddingException | InvalidKeySpecException
                        | InvalidKeyException | IllegalBlockSizeException
                        | BadPaddingException ex) {


                }
            }

        }

    }

}
