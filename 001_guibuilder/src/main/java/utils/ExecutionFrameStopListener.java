/*
 * Stop-button listener that only marks its ExecutionFrame as stopped; it neither hides the frame
 * nor interrupts anything.
 */
package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecutionFrameStopListener implements ActionListener {

  private ExecutionFrame frame = null;

  ExecutionFrameStopListener(ExecutionFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    frame.stopped = true;
  }
}
