package raltenia.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversões de formato dos valores lidos da impressora.
 */
public final class FormatConverter {

	private FormatConverter() {
	}

	/**
	 * Os dígitos de um contador como número decimal com a quantidade de casas
	 * dada, com vírgula e sem zeros à esquerda ("000012345", 2 -> "123,45").
	 * Um valor que não foi lido (vazio) volta como veio.
	 */
	public static String stringToDecimal(String raw, int decimals) {
		if (raw.trim().isEmpty()) {
			return raw;
		}
		BigDecimal value = new BigDecimal(new BigInteger(raw.trim()), decimals);
		return value.toPlainString().replace('.', ',');
	}
}
