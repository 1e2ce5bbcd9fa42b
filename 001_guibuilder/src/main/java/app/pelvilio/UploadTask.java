/*
 * Holds the state shared by an upload's worker and monitor threads: the file path, serial link,
 * flow, final answer and finished flag.
 */
package app.pelvilio;

import raltenia.comm.SerialComm;
import raltenia.comm.UploadFlow;
import raltenia.protocol.Answer;

public final class UploadTask {
  private Thread runThread;
  Thread controlThread;
  UploadFlow uploadFlow;
  boolean finished;
  String filePath = "";
  SerialComm serial;
  boolean verifyPaper = false;
  Answer answer;



  public UploadTask(String filePath, boolean verifyPaper) {
    super();
    this.filePath = filePath;
    this.verifyPaper = verifyPaper;
    finished = false;
    // The monitor thread is only created here; the worker starts it once the flow exists.
    controlThread = new Thread(new UploadMonitor(this));
    controlThread.setName("Execution Controler");
  }

  public final boolean startUpload() {
    runThread = new Thread(new UploadWorker(this));
    runThread.setName("Execution Run");
    runThread.start();
    return true;
  }



}
