package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p/>
 * This class is used to specify modifications that can be done
 * in a JTextField<P>
 * For example, limit the quantity of chars of a JTextField<br><br>
 * <p/>
 */


public final class LengthLimitedDocument extends PlainDocument {

    /**
     * maxLength - The limit length.
     */
    private int maxLength = 0;

    /**
     * LengthLimitedDocument - The constructor.
     *
     * @param maxLength is the limit length
     */
    public LengthLimitedDocument(final int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * insertString - Overrides triggering a insert action to prevents a
     * string, where length is greater than the limit.<P>
     * Valid strings would be truncated to fit.
     *
     * @param offset      in document.
     * @param s           to insert.
     * @param attributeSet to use.
     *
     * @throws javax.swing.text.BadLocationException if used coordinates is
     *          outside of document.
     */
    @Override
    public final void insertString(final int offset, final String s,
                                   final AttributeSet attributeSet)
            throws BadLocationException {

        // A null string inserts nothing, and a limit of zero or less means no limit.
        if (s == null) {
            return;
        } else if (maxLength <= 0) {
            super.insertString(offset, s, attributeSet);
            return;
        }

        int newLength = getLength() + s.length();
        if (newLength <= maxLength) {
            super.insertString(offset, s, attributeSet);
        } else {
            // When the document is already full, the insert is dropped entirely.
            if (getLength() == maxLength) {
                return;
            }

            // Only the part that fits is kept. With a limit of 10 and 7 characters present,
            // inserting "abcde" adds "abc".
            int truncatedLength = maxLength - getLength();
            String validString = s.substring(0, truncatedLength);
            super.insertString(offset, validString, attributeSet);

        }
    }
}
