/*
 * Wraps a Swing ProgressMonitor that starts at 0 and shows a percent-complete note on each update;
 * complete sets the monitor to its maximum.
 */
package utils;

import java.awt.Component;

import javax.swing.ProgressMonitor;

public final class ProgressTracker {

  private ProgressMonitor monitor = null;
  private int maximum = 0;

  public ProgressTracker(Component parent, String message, int minimum, int maximum) {
    this.monitor = new ProgressMonitor(parent, message, "", 0, maximum);
    this.monitor.setProgress(0);
    this.maximum = maximum;
  }

  public final ProgressMonitor getMonitor() {
    return monitor;
  }

  public void setProgress(int progress) {
    this.monitor.setProgress(progress);
    // Example: progress 25 of maximum 200 gives 0.125, shown as "12% completo." because the cast
    // truncates.
    float x = ((float) progress / maximum);
    String msg = String.format("%d%% completo.\n", (int) (x * 100));
    monitor.setNote(msg);
  }

  public void complete() {
    monitor.setProgress(maximum);
  }
}
