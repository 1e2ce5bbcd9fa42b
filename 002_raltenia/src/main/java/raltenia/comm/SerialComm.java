package raltenia.comm;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Porta serial aberta (8N1) para os envios da biblioteca. Quando a porta não
 * abre, o erro vai para o log e as streams ficam mudas: os envios esgotam as
 * tentativas sem resposta.
 */
public class SerialComm {

	private static final Logger log = Logger.getLogger(SerialComm.class);

	private SerialPort port;
	private InputStream input = new ByteArrayInputStream(new byte[0]);
	private OutputStream output = OutputStream.nullOutputStream();

	public SerialComm(String portName, int speed) {
		try {
			CommPortIdentifier identifier = CommPortIdentifier.getPortIdentifier(portName);
			port = (SerialPort) identifier.open("SerialComm", 2000);
			port.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			input = port.getInputStream();
			output = port.getOutputStream();
		} catch (Exception | UnsatisfiedLinkError e) {
			log.error("Erro ao abrir a porta " + portName + ": " + e);
		}
	}

	public InputStream getInputStream() {
		return input;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void disconnect() {
		try {
			input.close();
			output.close();
		} catch (IOException e) {
			log.error("Erro ao fechar a porta: " + e);
		}
		if (port != null) {
			port.close();
			port = null;
		}
	}
}
