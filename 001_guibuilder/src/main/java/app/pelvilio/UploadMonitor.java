/*
 * Polls an UploadTask's flow every 100 milliseconds on its own thread and feeds the count to a
 * progress tracker. It stops when the task finishes, the user cancels, or Main.stop is set.
 * Between polls it asks the user to reload paper when the flow reports paper out, and it pushes
 * changed communication settings when Main.update is set.
 */
package app.pelvilio;

import gui_builder.Layout;

import javax.swing.JOptionPane;

import main.Main;

import utils.ProgressTracker;
import utils.Util;

final class UploadMonitor implements Runnable {
  private UploadTask task;

  UploadMonitor(UploadTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    ProgressTracker progressTracker = new ProgressTracker(Main.areaOut, "Upload em andamento", 0,
        this.task.uploadFlow.getTotal());
    while (true) {
      if (this.task.finished) {
        progressTracker.complete();
        // A '!' in the first answer item is reported as an unauthorized version update.
        if (task.answer.getBuffItem(0).getValor().contains("!")) {
          JOptionPane.showMessageDialog(Layout.principalUI, "Atualização de Versão Não Autorizada!",
              "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
        }
        return;
      }
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        // not used
      }
      if (this.task.uploadFlow.isPaperOut()) {
        int confirm = JOptionPane.showConfirmDialog(null,
            "Impressora sem papel\nTroque o rolo e pressione OK para continuar\n ou Cancelar para encerrar",
            "Aviso", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Any answer but OK, including closing the dialog, interrupts the upload.
        if (confirm != JOptionPane.OK_OPTION) {
          this.task.uploadFlow.interruptUp();
          progressTracker.complete();
          return;
        }
        this.task.uploadFlow.endPaperOut();
      }
      if (Main.update) {
        Main.update = false;
        this.task.uploadFlow.setValues(Main.tries, Main.time_wak, Main.timeout, Main.time_between,
            Main.simple, Main.debug);
      }
      progressTracker.setProgress(this.task.uploadFlow.getCount());
      Util.trimLog();
      if (!Main.stop) {
        if (!progressTracker.getMonitor().isCanceled()) {
          continue;
        }
      }
      // Clearing Main.stop here lets the next upload start without stopping at once.
      Main.stop = false;
      this.task.uploadFlow.interruptUp();
      progressTracker.complete();
      return;
    }
  }
}
