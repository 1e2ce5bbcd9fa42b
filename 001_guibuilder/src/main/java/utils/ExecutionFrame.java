/*
 * Small progress window for a running task, with a stop button and a progress bar along the
 * bottom. Pressing the button only raises the stopped flag through its listener. The running code
 * must poll isStopped to react, and call finish to fill the bar and hide the window.
 */
package utils;

import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import main.Main;

public final class ExecutionFrame extends JFrame {

  private JButton stopButton = null;
  private JProgressBar progressBar = null;
  /**
   * Package-visible so the stop listener can set it; this class never resets it.
   */
  boolean stopped = false;

  public ExecutionFrame() {
    super();
    setTitle("Execução em Andamento...");
    setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
    setSize(400, 100);
    setLocationRelativeTo(Main.areaOut);
    JPanel panel = new JPanel();
    stopButton = new JButton("PARAR");
    progressBar = new JProgressBar(0, 1000);
    progressBar.setStringPainted(true);
    stopButton.addActionListener(new ExecutionFrameStopListener(this));
    panel.add(stopButton);
    panel.add(progressBar);
    progressBar.setIndeterminate(true);
    add(panel, "South");
  }

  public final void setProgressText(String text) {
    progressBar.setString(text);
  }

  public final boolean isStopped() {
    return stopped;
  }

  public final void finish() {
    progressBar.setValue(1000);
    setVisible(false);
  }
}
