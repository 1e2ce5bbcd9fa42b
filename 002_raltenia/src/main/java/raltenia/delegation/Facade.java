package raltenia.delegation;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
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

	/** Há uma sessão aberta com a impressora: sua porta está em uso por outro. */
	public boolean isFiscalModeSessionOpened() {
		try {
			return CommPortIdentifier.getPortIdentifier(port).isCurrentlyOwned();
		} catch (NoSuchPortException e) {
			return false;
		}
	}

	public FiscalPrinter getFiscalPrinter() {
		return new FiscalPrinter(port, speed);
	}
}
