package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p/>
 * This class is used to specify modifications that can be done
 * in a JTextField<P>
 * Here we restrict the chars that can be entered to only the
 * numeric characters (0 - 9).<P>
 * Also has the feature to limit the characters.<br>
 * The default limit of a jTextField is 4000 characters and it can
 * be altered through the constructor.
 * <p/>
 */


public final class NumericDocument extends PlainDocument  {

    /**
     * maxLength - This field is the max length of the text.
     */
    private int maxLength = 4000;  //Change to adjust max number of char

    /**
     * oldText - This field represent the old text in the jText.
     */
    private String oldText = null;

    /**
     * newText - This field represent the new text in the jText.
     */
    private String newText = null;

    /**
     * NumericDocument - The constructor.
     */
    public NumericDocument() { }

    /**
     * NumericDocument - The constructor.
     *
     * @param newMaxLength is the new limit of the jTextField
     */
    public NumericDocument(final int newMaxLength)  {
        maxLength = newMaxLength;
    }

    /**
     * insertString - Overrides triggering a insert action.
     * Triggered by typing, copy or paste.
     *
     * @param offset      where insertion is to start.
     * @param s           String to be inserted.
     * @param attributeSet to be used.
     *
     * @throws BadLocationException if coordinates specified are outside of
     *          document
     */
    @Override
    public final void insertString(final int offset, final String s,
                                   final AttributeSet attributeSet)
                                          throws BadLocationException {

        if (s == null) {
            return;
        }

        // The whole string must be digits 0 to 9, so a paste like "12a" is rejected entirely. An
        // empty string does not match either and adds nothing.
        if (s.matches("[0-9]+")) { //Check if every char is numeric
            oldText = getText(0, getLength());

            // Builds the text as it would be after the insert, so the limit is checked before
            // anything changes.
            newText = oldText.substring(0, offset) + s + oldText.substring(
                        offset);
            // Over the limit the insert is dropped, not truncated. With a limit of 4, "12" plus a
            // pasted "345" would give 5 characters, so nothing is added.
            if (newText.length() > maxLength) {
                super.insertString(offset, "", attributeSet);                
            } else {
                super.insertString(offset, s, attributeSet);            
            }
        } else {
            super.insertString(offset, "", attributeSet);            
        }

    } //end of insertString
}
