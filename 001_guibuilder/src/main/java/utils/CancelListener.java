/*
 * Button listener that sets its owner frame's progress bar to the owner's maximum value and then
 * hides that frame.
 */
package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

  private ExecutionProgressFrame owner = null;

  CancelListener(ExecutionProgressFrame frame) {
    owner = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.progressBar.setValue(owner.maximum);
    owner.setVisible(false);
  }
}
