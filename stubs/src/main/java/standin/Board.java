package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;
import raltenia.model.ConfigBasic;
import raltenia.model.ConfigPack;
import raltenia.protocol.ConfigurationProtocolJson;

/**
 * STAND-IN da placa de comunicação da impressora (um dispositivo): recebe
 * pelo comando 255/016 as partes da configuração (ConfigPack) e a remonta com
 * o ConfigurationProtocolJson.decode do próprio projeto, responde a consulta
 * do estado do cadastro (0 sem configuração, 1 configurada, 2 cadastrada) e
 * cadastra quando recebe o pedido de cadastro com uma configuração já
 * recebida, ou ao completar a configuração iniciada em modo manual. As
 * mensagens de controle são reconhecidas pelo nome da classe no JSON.
 */
public final class Board {

	private static final Pattern CLASS = Pattern.compile("\"class\"\\s*:\\s*\"(?:[\\w.]*\\.)?(\\w+)\"");

	private final EcfStandIn ecf;
	private ConfigurationProtocolJson protocol = new ConfigurationProtocolJson();
	private boolean manual = false;
	/** A configuração remontada (null até chegar inteira). */
	public volatile ConfigBasic config;
	/** Estado do cadastro. */
	public volatile int state = 0;

	Board(EcfStandIn ecf) {
		this.ecf = ecf;
	}

	/** Trata uma mensagem JSON; devolve o dado da resposta, ou null para erro. */
	synchronized String receive(String json) {
		Matcher m = CLASS.matcher(json);
		String kind = m.find() ? m.group(1) : "";
		if (kind.equals("RegisterStatus")) {
			return Integer.toString(state);
		}
		if (kind.equals("RegisterPack")) {
			if (config == null) {
				return null;
			}
			state = 2;
			ecf.report("Placa cadastrada");
			return Integer.toString(state);
		}
		if (kind.equals("ConfigInit")) {
			manual = true;
			protocol = new ConfigurationProtocolJson();
			return "0";
		}
		if (kind.equals("ConfigPack")) {
			protocol.decode(new JSONDeserializer<ConfigPack>().deserialize(json, ConfigPack.class));
			if (protocol.isDecodeTerminate()) {
				config = protocol.getConfigBasic();
				protocol = new ConfigurationProtocolJson();
				state = manual ? 2 : Math.max(state, 1);
				ecf.report("Configuração recebida: " + new JSONSerializer().deepSerialize(config));
			}
			return Integer.toString(state);
		}
		return null;
	}
}
