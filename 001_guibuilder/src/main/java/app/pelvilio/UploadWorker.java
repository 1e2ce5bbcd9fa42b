/*
 * Runs the upload on the worker thread. It creates a SerialComm if the task has none, reads the
 * file through an UploadFlow, starts the monitor thread, takes the flow's answer and then marks
 * the task finished.
 */
package app.pelvilio;

import java.io.RandomAccessFile;

import main.Main;

import raltenia.comm.SerialComm;
import raltenia.comm.UploadFlow;

import utils.Util;

final class UploadWorker implements Runnable {
  private UploadTask task;

  UploadWorker(UploadTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    if (this.task.serial == null) {
      this.task.serial = new SerialComm(Main.portName, Main.speed);
    }
    RandomAccessFile fileDesc = null;
    try {
      fileDesc = new RandomAccessFile(this.task.filePath, "r");
      this.task.uploadFlow = new UploadFlow(this.task.serial.getInputStream(),
          this.task.serial.getOutputStream(), fileDesc, fileDesc.length(), Main.tries, Main.time_wak,
          Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
      if (this.task.verifyPaper) {
        this.task.uploadFlow.setVerifyPaper(true);
      }
      // Started only after uploadFlow is assigned, because the monitor reads its total as soon as
      // it runs.
      this.task.controlThread.start();
      this.task.answer = this.task.uploadFlow.getAnswer();
      if (this.task.answer.getSucesso()) {
        Util.appendLine("Terminou a recepção do Software Básico");
      }
      fileDesc.close();

    } catch (Exception e) {
      // Any failure, including opening the file, is logged and ends the task.
      Util.appendLine("Erro no upload do Software Básico: " + e);
      this.task.finished = true;
    }
    if (this.task.verifyPaper) {
      this.task.serial.disconnect();
    }
    this.task.finished = true;
  }
}
