/*
 * Plain text document whose inserts are all-or-nothing against a length limit, which is 4000
 * characters unless the constructor gives one. An over-long insert adds nothing, not a shortened
 * part.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument {

  private int maxLength = 4000;
  private String stringToBeInserted = null;
  private String oldBuffer = null;

  public LimitedDocument() {
    super();
  }

  public LimitedDocument(int maxLength) {
    super();
    this.maxLength = maxLength;
  }

  @Override
  public final void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null) {
      return;
    }
    oldBuffer = getText(0, getLength());
    // Example: with limit 5 and text "abcd", inserting "xy" at 2 builds "abxycd" of length 6, so
    // nothing is added.
    stringToBeInserted = oldBuffer.substring(0, offset) + str + oldBuffer.substring(offset);

    if (stringToBeInserted.length() > maxLength) {
      super.insertString(offset, "", attr);
    } else {
      super.insertString(offset, str, attr);
    }
  }
}
