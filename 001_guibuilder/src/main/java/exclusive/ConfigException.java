package exclusive;

/**
 * Exceção da configuração. Pode ser resultado de problemas na comunicação com o
 * ECF, no envio de comandos ou em preparação de dados.
 * 
 */
public final class ConfigException extends Exception {

	/**
	 * Kept so getMessage returns exactly the text given to the constructor.
	 */
	private String message;

	/**
	 * Construtor
	 * 
	 * @param message
	 */
	public ConfigException(String message) {
		super(message);
		this.message = message;
	}

	/**
	 * Obtém a mensagem da exceção.
	 * 
	 * @return String
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public final String getMessage() {
		return this.message;
	}
}
