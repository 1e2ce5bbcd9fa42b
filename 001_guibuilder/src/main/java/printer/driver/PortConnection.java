/*
 * Opens and holds one RXTX serial port together with its streams and a background SerialReader
 * thread that fills the shared reply buffer. open configures the port, drains pending input and
 * then starts the reader. The write methods try up to three times and close the connection after a
 * third failure. close sets the flag that ends the reader loop before shutting the streams and the
 * port.
 */
package printer.driver;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import main.Main;

import utils.Util;

public final class PortConnection {
    InputStream input;
    OutputStream output;
    /**
     * Becomes true only after a successful open. The write methods send nothing and return false
     * while it is false.
     */
    boolean connected = false;
    private Thread readerThread;
    SerialPort port;
    /**
     * SerialReader reads this on each loop pass, so setting it stops the reader within about one
     * 50 ms sleep.
     */
    boolean closing = false;

    /**
     * Returns the names of serial-type ports only, in the order RXTX enumerates them.
     */
    public static ArrayList listPorts() {
        Enumeration pList = CommPortIdentifier.getPortIdentifiers();
        ArrayList portList = new ArrayList();

        while (pList.hasMoreElements()) {
            CommPortIdentifier cpi = (CommPortIdentifier) pList.nextElement();
            if (cpi.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                portList.add(cpi.getName());
            }
        }

        return portList;
    }

    public final boolean open(String portName, int speed) {
        try {
            CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
            // A port already owned elsewhere is reported in a dialog and Main.online is cleared,
            // without any attempt to open it.
            if (portIdentifier.isCurrentlyOwned()) {
            	JOptionPane.showMessageDialog(null, "Impressora não responde na porta: " + portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
               Main.online = false;
               return false;
            }

            try {
               // Passes "ttyUSB" as the owner name and waits up to 2000 ms for the port.
               this.port = (SerialPort)portIdentifier.open("ttyUSB", 2000);
            } catch (Exception e) {
            	JOptionPane.showMessageDialog(null, "Impressora não responde na porta: " + portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
               Main.online = false;
               return false;
            }

            // Sets 8 data bits, 1 stop bit and no parity at the given baud rate.
            this.port.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
    		this.input = this.port.getInputStream();
    		this.output = this.port.getOutputStream();
    		// Bytes already queued are read and discarded in chunks of up to 8000, so they cannot
    		// become part of the first reply the reader assembles.
    		byte[] buff = new byte[8000];
        // Discard anything already waiting on the line
        while(this.input.available() > 0) {
            this.input.read(buff);
        }

            this.readerThread = new Thread(new SerialReader(this, this.input));
            // closing must be cleared before the thread starts. Otherwise a reader started after
            // an earlier close would exit at once.
            this.closing = false;
            this.readerThread.start();
            this.connected = true;
            return true;
         } catch (NoSuchPortException e) {
            Util.appendLine("Exceção de porta não encontrada");
         } catch (UnsupportedCommOperationException e) {
            Util.appendLine("Exceção de erro não suportado");
            // The port was already opened here, so it is closed before the method returns false.
            this.port.close();
         } catch (IOException e) {
            Util.appendLine("Exceção de erro de IO");
            this.port.close();
         } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is thrown when the RXTX native library cannot be loaded.
            Util.appendLine("RxTx Not Found");
            return false;
         }

         return false;
   }

   public final boolean close() {
      // Set first so the reader loop stops polling the streams that are about to close.
      this.closing = true;

      try {
         this.output.close();
         if (Main.debug) {
            Util.appendLine("Fechou outputStream");
         }

         this.input.close();
         if (Main.debug) {
            Util.appendLine("Fechou inputStream");
         }
       } catch (Exception e) {
          Util.appendLine("Exceção de tentativa de desconexão");
       } finally {
         // Runs in finally, so the port is closed even when closing a stream throws.
         this.port.close();
         if (Main.debug) {
            Util.appendLine("Serial desconectada");
         }

         if (Main.simple) {
            Util.appendLine("-------------------------------------------------");
         }

       }

       this.connected = false;
       return true;
    }

    public final boolean isConnected() {
       return this.connected;
    }

    /**
     * Writes the same bytes up to three times. After the third IOException, the connection is
     * closed and Main.online cleared.
     */
    public final boolean write(byte[] send) {
       if (this.connected) {
          try {
             this.output.write(send);
             return true;
           } catch (IOException e1) {
              Util.appendLine("Erro de escrita na serial: (1x)" + e1);

              try {
                 this.output.write(send);
                 return true;
               } catch (IOException e2) {
                  Util.appendLine("Erro de escrita na serial: (2x)" + e2);

                 try {
                 this.output.write(send);
                    return true;
                 } catch (IOException e3) {
                    Util.appendLine("Erro de escrita na serial: (3x)" + e3);
                   this.close();
                   Main.online = false;
                }
             }
          }
       }

       return false;
    }

    // Always sends the SYN byte (22); the argument is not used
    public final boolean writeSync(byte value) {
        if (this.connected) {
            try {
               this.output.write(22);
               return true;
            } catch (IOException e1) {
               Util.appendLine("Erro de escrita na serial: (1x)" + e1);

               try {
                  this.output.write(22);
                  return true;
               } catch (IOException e2) {
                  Util.appendLine("Erro de escrita na serial: (2x)" + e2);

                  try {
                     this.output.write(22);
                     return true;
                  } catch (IOException e3) {
                     Util.appendLine("Erro de escrita na serial: (3x)" + e3);
                     this.close();
                     Main.online = false;
                  }
               }
            }
         }

         return false;
    }

    public final boolean writeBytes(int bytesq, int[] send) {
        byte[] bytesSend = new byte[bytesq];
        if (this.connected) {
            int i;
            // Only the first bytesq values are sent, each clamped to 0..255, so 300 becomes 255
            // and -5 becomes 0. A bytesq larger than send.length throws
            // ArrayIndexOutOfBoundsException.
            for(i = 0; i < bytesq; ++i) {
               int b = send[i];
               if (b > 255) {
                  b = 255;
               }

               if (b < 0) {
                  b = 0;
               }

               bytesSend[i] = (byte)b;
            }

            try {
               this.output.write(bytesSend);
               return true;
            } catch (IOException e1) {
              Util.appendLine("Erro de escrita na serial: (1x)" + e1);

              try {
                 this.output.write(bytesSend);
                 return true;
              } catch (IOException e2) {
                 Util.appendLine("Erro de escrita na serial: (2x)" + e2);

                 try {
                    this.output.write(bytesSend);
                    return true;
                 } catch (IOException e3) {
                     Util.appendLine("Erro de escrita na serial: (3x)" + e3);
                    this.close();
                    Main.online = false;
                 }
             }
          }
       }

       return false;
    }
 }
