/*
 * Runs a prepared command plan against the printer on its own thread, repeating the whole plan a
 * set number of times. Each frame either triggers a local action chosen by its title (a message
 * dialog, a download step over a separate connection, a pause or a Python script) or is a printer
 * command that is sent over the shared port and retried until a usable reply arrives. Replies are
 * assembled by the serial reader thread into Main.inputBuff. When a reply is complete, the reader
 * interrupts the thread stored in Main.thr1, which cuts short the worker's timeout sleep. The
 * worker shares the flags Main.locked, Main.reseta and Main.stop with that reader and with the UI.
 */
package printer.driver;

import controller.PythonExecution;

import exclusive.PrincipalUI;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import main.Main;

import raltenia.comm.SendCommand;
import raltenia.comm.SendStatus;
import raltenia.comm.SerialComm;
import raltenia.protocol.Answer;
import raltenia.protocol.Command;

import protocol.CommandFrame;
import protocol.Response;

import utils.ExecutionProgressFrame;
import utils.Util;

final class CommandWorker implements Runnable {
   /**
    * Supplies the plan, the repetition count, the global delay and the progress window that drive
    * the run.
    */
   private CommandRunner executor;

   CommandWorker(CommandRunner executor) {
      this.executor = executor;
   }

   @Override
   public final void run() {
      // count holds the attempts for the current frame that drew an unexpected first byte, and is
      // compared with Main.tries. sequencia is the 1-based number of the next printer command
      // across all repetitions.
      int count = 0;
      int sequencia = 1;
      String currentRead = null;
      try {
         Thread.sleep(50);
      } catch (InterruptedException interruptedException) { }
      // Unlocks the reader so it stores incoming bytes, and registers this thread as the one it
      // interrupts when a reply completes. Both must be set before any command is sent.
      Main.locked = false;
      Main.thr1 = Thread.currentThread();
      if (!CommandRunner.openPort(Main.portName, Main.speed)) {
         Util.appendLine("Erro ao abrir a Serial");
      } else {
         if (Main.viewSummary) {
            if (executor.ui == null) {
               // The progress total is frames times repetitions, so 4 frames repeated 3 times give
               // 12 steps. An existing window is reset rather than created again.
               executor.ui = new ExecutionProgressFrame(executor.plan.getFrameCount() * executor.repetitions);
               executor.ui.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
               PrincipalUI.progressFrame = executor.ui;
            } else {
               executor.ui.resetProgress(executor.plan.getFrameCount() * executor.repetitions);
            }
         }
         for (int i = 0; i < executor.repetitions; i++) {
            for (int j = 0; j < executor.plan.getFrameCount(); j++) {
               // An outside stop request is checked before each frame. The flag is cleared so a
               // later run starts fresh, and the start button is enabled again.
               if (Main.stop) {
                  Main.stop = false;
                  Util.appendLine("Encerrando execução dos comandos");
                  Main.jButtonStart.setEnabled(true);
                  Main.jButtonStart.getParent().validate();
                  Main.serialComm.close();
                  return;
               }

               count = 0;
               CommandFrame frame = executor.plan.getFrame(j);
               Response resp = executor.plan.getResponse(j);
               // Frames are dispatched on their title. Only the final branch sends to the printer
               // through the shared port, with sequence numbering and retries.
               if (frame.getTitulo().equals("INTERAÇÃO MANUAL")) {
                  currentRead = Util.intsToString(frame.toIntArray());
                  JOptionPane.showMessageDialog(Main.areaOut, currentRead, "WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE);
               } else if (frame.getTitulo().equals("INICIO DO DOWNLOAD")) {
                  // The download steps open their own SerialComm on the same port name, so the
                  // shared connection is closed first and reopened afterwards. If reopening fails,
                  // the run ends with Main.online false.
                  if (Main.serialComm.isConnected()) {
                     Main.serialComm.close();
                  }

                  currentRead = Util.intsToString(frame.toIntArray());
                  String[] split = currentRead.split(" ");
                  Command c = null;
                  // The frame text is split on single spaces. With two fields, the last two
                  // builder arguments are empty strings.
                  if (split.length == 2) {
                     c = executor.buildDownloadCommand(split[0], split[1], "", "", resp.getReturn(0));
                  } else if (split.length == 4) {
                     c = executor.buildDownloadCommand(split[0], split[1], split[2], split[3], resp.getReturn(0));
                  }

                  SerialComm comm = new SerialComm(Main.portName, Main.speed);
                  SendCommand tx = new SendCommand(comm.getInputStream(), comm.getOutputStream(), c, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
                  Answer data = tx.getAnswer();
                  // Only the first buffered item of the answer is logged.
                  Util.appendLine(data.getBuffItem(0).getValor());
                  comm.disconnect();
                  if (!Main.serialComm.isConnected() && !CommandRunner.openPort(Main.portName, Main.speed)) {
                     Util.appendLine("Erro ao abrir a Serial");
                     Main.online = false;
                     return;
                  }
               } else if (frame.getTitulo().equals("DOWNLOAD PACOTE N")) {
                  if (Main.serialComm.isConnected()) {
                     Main.serialComm.close();
                  }

                  currentRead = Util.intsToString(frame.toIntArray());
                  // The frame text must be a decimal integer, which SendStatus receives as the
                  // packet counter. Any other text makes Integer.parseInt throw
                  // NumberFormatException, which ends this thread.
                  int contadorDownload = Integer.parseInt(currentRead);
                  SerialComm comm = new SerialComm(Main.portName, Main.speed);
                  Util.appendLine("Aguardando pacote " + currentRead);
                  SendStatus tx = new SendStatus(comm.getInputStream(), comm.getOutputStream(), contadorDownload, "UNICO", "HEX", Main.areaOut, Main.tries, Main.time_wak, Main.timeout, Main.simple, Main.debug);
                  Answer dados = tx.getAnswer();
                  Util.appendLine(dados.getBuffItem(0).getValor());
                  comm.disconnect();
                  if (!Main.serialComm.isConnected() && !CommandRunner.openPort(Main.portName, Main.speed)) {
                     Util.appendLine("Erro ao abrir a Serial");
                     Main.online = false;
                     return;
                  }
               } else if (frame.getTitulo().equals("DELAY INDIVIDUAL [ms]")) {
                  currentRead = Util.intsToString(frame.toIntArray());
                  // The text is parsed as whole milliseconds. A value of zero or less skips the
                  // pause and only logs a message.
                  int delay = Integer.parseInt(currentRead);
                  if (delay > 0) {
                     Util.appendLine("Aguardando delay de " + currentRead + " ms");

                     try {
                        Thread.sleep(delay);
                     } catch (InterruptedException e) {
                     }
                  } else {
                     Util.appendLine("O valor do delay deve ser maior ou igual a 0(zero)");
                  }
               } else if (frame.getTitulo().equals("DELAY INDIVIDUAL [s]")) {
                  currentRead = Util.intsToString(frame.toIntArray());
                  int delay = Integer.parseInt(currentRead);
                  if (delay > 0) {
                     Util.appendLine("Aguardando delay de " + currentRead + " s");

                     try {
                        // Seconds become milliseconds here, so 5 becomes 5000.
                        Thread.sleep(delay * 1000);
                     } catch (InterruptedException e) {
                     }
                  } else {
                     Util.appendLine("O valor do delay deve ser maior ou igual a 0(zero)");
                  }
               } else if (frame.getTitulo().equals("EXECUÇÃO SCRIPT PYTHON")) {
                  // The script runs with the shared port closed and is polled every 100 ms until
                  // it finishes. Because a script can run long, the stop flag is checked again
                  // before the port is reopened.
                  if (Main.serialComm.isConnected()) {
                     Main.serialComm.close();
                  }
                  currentRead = Util.intsToString(frame.toIntArray());

                  PythonExecution python = new PythonExecution(currentRead);
                  python.startExecution();
                  while (python.isRunning()) {
                     try {
                        Thread.sleep(100);
                     } catch (InterruptedException e) {
                        // Ignora interrupção
                     }

                  }
                  if (Main.stop) {
                     Main.stop = false;
                     Util.appendLine("Encerrando execução dos comandos");
                     Main.jButtonStart.setEnabled(true);
                     Main.jButtonStart.getParent().validate();
                     Main.serialComm.close();
                     return;
                  }
                  if (!Main.serialComm.isConnected() && !CommandRunner.openPort(Main.portName, Main.speed)) {
                     Util.appendLine("Erro ao abrir a Serial");
                     Main.online = false;
                     return;
                  }
               } else {
                  if (Main.viewSummary) {
                     // The progress window is shown for each printer command. Cancelling in it
                     // shows the summary and sets Main.stop, which takes effect at the next stop
                     // check.
                     executor.ui.setVisible(true);
                     if (executor.ui.isCancelRequested()) {
                        executor.ui.showSummary();
                        Main.stop = true;
                     }
                  }
                  String comando = "Comando ";
                  comando += Integer.toString(sequencia) + " de " + Integer.toString(executor.plan.getFrameCount() * executor.repetitions);
                  Util.appendLine(comando);
                  ++sequencia;
                  // Byte 1 carries a rolling sequence number from Main.seq, so the checksum is
                  // recomputed after it is set. The counter wraps from 255 back to 0.
                  frame.setByte(1, Main.seq);
                  frame.replaceChecksum();
                  ++Main.seq;
                  if (Main.seq == 256) {
                     Main.seq = 0;
                  }
                  // From the second repetition on, with date auto-increment enabled, frames with
                  // these three titles get their date fields refreshed by Util.setDateFields.
                  if ((i > 0) && Main.dataAutoInc) {
                     if (frame.getTitulo().equals("AJUSTAR RELÓGIO")) {
                        frame = Util.setDateFields(frame, 0, "DATE");
                     } else if (frame.getTitulo().equals("REDUÇÃO Z")) {
                        frame = Util.setDateFields(frame, 0, "DATE");
                     } else if (frame.getTitulo().equals("ENTRADA EM MIL")) {
                        frame = Util.setDateFields(frame, 0, "DATE");
                     }

                  }
                  if (Main.simple) {
                     Util.appendLine("Comando - " + frame.getTitulo());
                  }
                  if (Main.debug) {
                     frame.printBytes();
                  }
                  do {
                     // Reply state is cleared before each attempt. The expected length returns to
                     // 1, and bytes 0, 9 and 10 are zeroed, so a first byte or length field left
                     // from an earlier reply cannot pass for the new one.
                     Main.bytesToRead = 1;
                     Main.inputBuff[0] = 0;
                     Main.inputBuff[9] = 0;
                     Main.inputBuff[10] = 0;
                     if (Main.debug) {
                        executor.lastTimestamp = System.currentTimeMillis();
                        Util.appendLine("Timestamp inicial: " + Long.toString(executor.lastTimestamp));
                        Util.appendLine("Data inicial: " + Util.formatTimestamp(executor.lastTimestamp));
                     }
                     // A failed write ends the run and marks Main.online false.
                     if (!Main.serialComm.writeBytes(frame.toIntArray().length, frame.toIntArray())) {
                        Util.appendLine("Erro na comunicação!");
                        Main.online = false;
                        return;
                     }
                     if (Main.debug) {
                        Util.appendLine("Comando enviado");
                     }
                     try {
                        // Waits up to Main.timeout ms. A complete reply interrupts the sleep and
                        // is handled in the catch. If the sleep runs out, the checks after the
                        // catch see whatever first byte is present, which is 0 when nothing
                        // arrived.
                        Thread.sleep(Main.timeout);
                     } catch (InterruptedException interrupted) {
                        // The serial reader interrupts this thread once a complete reply has arrived
                        if (Main.inputBuff[0] == 6) {
                           // First byte 6 means the command was accepted. Unlocking lets the
                           // reader take the next reply. With Main.getStatus set, the optional
                           // pause of Main.time_between comes before executeCommand, whose false
                           // result ends the run. The break leaves the retry loop.
                           if (Main.debug) {
                              Util.appendLine("Comando aceito");
                           }
                           if (Main.simple) {
                              Util.appendLine("Aguardando retorno da impressora");
                           }
                           Main.locked = false;
                           if (Main.getStatus) {
                              if (Main.time_between > 0) {
                                 try {
                                    Thread.sleep(Main.time_between);
                                 } catch (InterruptedException ignored) {
                                    // Ignora interrupção
                                 }

                              }
                              if (!executor.executeCommand(resp, frame)) {
                                 return;
                              }
                           }
                           if (Main.viewSummary) {
                              try {
                                 // sequencia was already incremented, so sequencia - 1 is this
                                 // command's number.
                                 executor.ui.updateProgress(comando, sequencia - 1);
                                 executor.ui.appendLog("Comando " + Integer.toString(sequencia - 1) + ": " + frame.getTitulo(), resp.isEnabled());
                              } catch (BadLocationException e) {
                              }
                           }
                           break;
                        }
                        // First byte 17 means the printer is busy. Once waitUntilFree succeeds,
                        // control reaches the pause below and the same frame is sent again without
                        // raising count.
                        if (Main.inputBuff[0] == 17) {
                           if (Main.simple) {
                              Util.appendLine("Impressora Ocupada no envio do comando");
                           }
                           Main.locked = false;
                           if (!CommandRunner.waitUntilFree()) {
                              return;
                           }
                           if (Main.simple) {
                              Util.appendLine("Impressora Liberada");
                           }
                        } else if (Main.inputBuff[0] == 21) {
                           if (Main.simple) {
                              Util.appendLine("Comando inválido...cancelando execução");
                           }
                           // First byte 21 means the command was refused. The reader position is
                           // reset and the retry loop is left, so the run goes on with the next
                           // frame.
                           Main.reseta = true;
                           Main.locked = false;
                           break;
                        }
                     }
                     // Any other non-zero first byte counts as a failed attempt and resets the
                     // reader position before the frame is sent again. Zero means no reply within
                     // the timeout, which closes the port and ends the run.
                     if (Main.inputBuff[0] != 6 && Main.inputBuff[0] != 17 && Main.inputBuff[0] != 21 && Main.inputBuff[0] != 0) {
                        if (Main.simple) {
                           Util.appendText("Limpando buffer...");
                        }
                        Main.reseta = true;
                        Main.locked = false;
                        ++count;
                     } else if (Main.inputBuff[0] == 0) {
                        if (Main.simple) {
                           Util.appendLine("Impressora não responde");
                        }
                        Main.reseta = true;
                        Main.locked = false;
                        Main.serialComm.close();
                        Main.jButtonStart.setEnabled(true);
                        Main.jButtonStart.getParent().validate();
                        return;
                     }
                     // Only the unexpected-byte case raises count. With Main.tries at 3, the third
                     // such reply ends the run.
                     if (count >= Main.tries) {
                        if (Main.simple) {
                           Util.appendLine("Excedeu o numero de tentativas!");
                        }
                        Main.serialComm.close();
                        Main.locked = false;
                        Main.jButtonStart.setEnabled(true);
                        Main.jButtonStart.getParent().validate();
                        return;
                     }
                     try {
                        // Pauses Main.time_wak ms before sending again, then honours a stop
                        // request.
                        Thread.sleep(Main.time_wak);
                     } catch (InterruptedException e) {
                     }
                     if (Main.stop) {
                        Main.stop = false;
                        Util.appendLine("Encerrando execução dos comandos");
                        Main.jButtonStart.setEnabled(true);
                        Main.jButtonStart.getParent().validate();
                        Main.serialComm.close();
                        return;
                     }
                  } while (true);
               }

               if (Main.simple) {
                  Util.appendLine("-------------------------------------------------");
               }
               // The global delay runs between consecutive frames, including frames that were
               // local actions, but not after the last frame of the last repetition. For example,
               // 3 frames repeated twice get 5 delays.
               if ((executor.globalDelay > 0) && ((j + 1 != executor.plan.getFrameCount()) || (i + 1 != executor.repetitions))) {
                  try {
                     Thread.sleep(executor.globalDelay);
                  } catch (InterruptedException e) {
                     Util.appendLine("Interrupção do delay principal!!");
                  }
               }
            }
         }

         // Reached only when every repetition completes without an early return.
         if (Main.viewSummary) {
            executor.ui.showSummary();
         }
         Util.appendLine("Encerrando execução dos comandos");
         Main.jButtonStart.setEnabled(true);
         Main.jButtonStart.getParent().validate();
         Main.serialComm.close();
      }
   }
}
