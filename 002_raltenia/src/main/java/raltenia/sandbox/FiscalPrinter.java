package raltenia.sandbox;

import raltenia.comm.SendCommand;
import raltenia.comm.SerialComm;
import raltenia.protocol.Command;
import raltenia.protocol.Parameter;
import raltenia.protocol.Return;

/**
 * A impressora fiscal vista pela biblioteca: cada leitura abre a porta, envia
 * a leitura de informação 026/000 (grupo e índice) e fecha a porta. O número
 * de série é o grupo 15, índice 4, como o programa o lê; os grupos e índices
 * dos contadores (COO, GT e VB) não constam do código: foram escolhidos aqui.
 */
public class FiscalPrinter {

	public static final String GRUPO_SERIE = "15";
	public static final String INDICE_SERIE = "4";
	public static final String GRUPO_CONTADORES = "2";
	public static final String INDICE_COO = "1";
	public static final String INDICE_GT = "2";
	public static final String INDICE_VB = "3";

	private static final int TRIES = 20;
	private static final int TIME_WAK = 500;
	private static final int TIMEOUT = 1000;

	private final String port;
	private final int speed;

	public FiscalPrinter(String port, int speed) {
		this.port = port;
		this.speed = speed;
	}

	public String getSerialNumber() {
		return read(GRUPO_SERIE, INDICE_SERIE);
	}

	public String getCoo() {
		return read(GRUPO_CONTADORES, INDICE_COO);
	}

	public String getGt() {
		return read(GRUPO_CONTADORES, INDICE_GT);
	}

	public String getVb() {
		return read(GRUPO_CONTADORES, INDICE_VB);
	}

	private String read(String grupo, String indice) {
		Command command = new Command("026", "000");
		command.setTitulo("Leitura de Informação");
		command.addParameter(new Parameter(grupo));
		command.addParameter(new Parameter(indice));
		command.addReturn(new Return("Valor"));
		SerialComm comm = new SerialComm(port, speed);
		String value = new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, TRIES, TIME_WAK, TIMEOUT, 0,
				null, false, false).getAnswer().getBuffItem(0).getValor();
		comm.disconnect();
		return value;
	}
}
