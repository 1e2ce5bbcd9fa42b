/*
 * Static device settings: APN profiles keyed by operator name, plus the names of the supported
 * security modes.
 */
package exclusive;

import java.util.Hashtable;

/**
 * Configurações do aparelho.
 * 
 */
public final class CarrierSettings {

	/**
	 * Raw Hashtable filled once when the class loads, so get results must be cast to ApnProfile.
	 */
	public final static Hashtable operators;
	static {
		operators = new Hashtable();
		operators.put("Oi", new ApnProfile("oi", "oi", "oi.com.br"));
		operators.put("Tim", new ApnProfile("tim", "tim", "tim.com.br"));
		operators.put("Claro", new ApnProfile("claro", "claro", "claro.com.br"));
		operators.put("Vivo", new ApnProfile("vivo", "vivo", "zap.vivo.com.br"));
	}

	public final static String SECURITY_MODES[] = { "OPEN", "WEP", "WPAPSK",
			"WPA2PSK" };

}
