package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopButtonListener2 implements ActionListener {

  private ExecutionFrame frame = null;

  StopButtonListener2(ExecutionFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    frame.stopped = true;
  }
}
