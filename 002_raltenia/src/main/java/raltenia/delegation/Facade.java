package raltenia.delegation;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;

import java.io.File;

import raltenia.sandbox.FiscalPrinter;

/**
 * Ponto único de acesso à impressora fiscal. A porta e a velocidade vêm das
 * configurações raltenia.ecf.port e raltenia.ecf.speed (230400 por padrão).
 */
public final class Facade {

	private static Facade instance;

	private final String port = System.getProperty("raltenia.ecf.port", "");
	private final int speed = Integer.getInteger("raltenia.ecf.speed", 230400);

	private Facade() {
	}

	public static synchronized Facade getInstance() {
		if (instance == null) {
			instance = new Facade();
		}
		return instance;
	}

	/**
	 * Há uma sessão aberta com a impressora: sua porta está em uso por outro.
	 * O RXTX deixa fora da sua lista a porta que alguém tem aberta: a porta que
	 * existe e não está na lista está em uso.
	 */
	public boolean isFiscalModeSessionOpened() {
		try {
			return CommPortIdentifier.getPortIdentifier(port).isCurrentlyOwned();
		} catch (NoSuchPortException e) {
			return new File(port).exists();
		}
	}

	public FiscalPrinter getFiscalPrinter() {
		return new FiscalPrinter(port, speed);
	}
}
