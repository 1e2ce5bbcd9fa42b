/*
 * Polls the port input every 50 ms and assembles one reply at a time into Main.inputBuff, taking
 * its expected length from the first byte. When a reply completes, the reader sets Main.locked and
 * interrupts Main.thr1. Bytes arriving while locked are dropped until the worker unlocks.
 * Main.reseta, set by the worker, restarts assembly at index 0.
 */
package printer.driver;

import java.io.IOException;
import java.io.InputStream;

import main.Main;

import utils.Util;

final class SerialReader implements Runnable {
   private PortConnection connection;
   private InputStream input;


   public SerialReader(PortConnection connection, InputStream in) {
      this.connection = connection;
      this.input = in;
   }

    @Override
    public final void run() {
       int pos = 0;
       byte[] bytesRx = new byte[4000];

      try {
         while(!this.connection.closing) {
            if (this.input.available() > 0) {
               int bytes = this.input.read(bytesRx);
               if (bytes >= 0) {
                  for(int i = 0; i < bytes; ++i) {
                     // Java bytes are signed, so the value is shifted into 0..255, turning -6 into
                     // 250.
                     int inputValue = bytesRx[i];
                     if (inputValue < 0) {
                        inputValue += 256;
                     }
                     if (!Main.locked) {
                        if (Main.reseta) {
                           pos = 0;
                           Main.reseta = false;
                        }
                        Main.inputBuff[pos] = inputValue;
                        if (!Main.download && Main.debug) {
                           if (inputValue < 16) {
                              Util.appendText("<0" + Integer.toHexString(Main.inputBuff[pos]) + " ");
                           } else {
                           Util.appendText("<" + Integer.toHexString(Main.inputBuff[pos]) + " ");
                           }
                        }
                        // Expected reply length depends on the first byte received
                        switch(Main.inputBuff[0]) {
                        // First byte 1 starts a frame of at least 12 bytes whose extra length is
                        // added at pos 10. First byte 6 means 1 byte, 17 and 21 mean 6 bytes, and
                        // 22 means 2 bytes.
                        case 1:
                           if (Main.bytesToRead < 12) {
                              Main.bytesToRead = 12;
                           }
                           break;
                        case 6:
                           Main.bytesToRead = 1;
                           break;
                        case 17:
                        case 21:
                           Main.bytesToRead = 6;
                           break;
                        case 22:
                           Main.bytesToRead = 2;
                           break;
                        default:
                           // Any other first byte sends pos back to 1 each time, so later bytes
                           // overwrite index 1 and the reply never completes. The worker sees that
                           // byte after its timeout and sets Main.reseta.
                           if (Main.inputBuff[0] != 1) {
                              Main.bytesToRead = 999;
                              pos = 0;
                           }
                        }

                        // At the eleventh byte, bytes 9 and 10 give a little-endian length added
                        // to the base. For example, 0x20 and 0x01 give 12 + 32 + 256 = 300, capped
                        // at the buffer length minus 1.
                        if (pos == 10) {
                           Main.bytesToRead += Main.inputBuff[9];
                           Main.bytesToRead += Main.inputBuff[10] << 8;
                           if (Main.bytesToRead > Main.inputBuff.length - 1) {
                              Main.bytesToRead = Main.inputBuff.length - 1;
                           }
                        }

                        ++pos;
                        // The reply completes once pos reaches bytesToRead, so a 6 reply completes
                        // after its first byte and a 17 reply after its sixth. Writing 256 after
                        // the last byte marks the end, since no byte value can equal it.
                        if (pos + 1 > Main.bytesToRead) {
                           if (Main.debug) {
                           Util.appendLine(""); //$NON-NLS-1$
                           }

                           Main.inputBuff[pos] = 256;
                           pos = 0;
                           Main.locked = true;
                           Main.thr1.interrupt();
                        }
                     }
                  }

               }
            }
            try {
               Thread.sleep(50L);
            } catch (InterruptedException e) {
               // Ignora a exceção
            }

         }
      } catch (IOException e) {
         // A read failure tears down the whole connection and marks it both disconnected and
         // offline.
         this.connection.closing = true;
         try {
            this.connection.output.close();
            this.connection.input.close();
        } catch (IOException closeError) {
            // Ignora a exceção
        }
         this.connection.port.close();
         Util.appendLine("Serial desconectada");
         Main.online = false;
         this.connection.connected = false;
      }

      return;
   }
}
