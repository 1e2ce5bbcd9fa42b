/*
 * Checks that ConfigurationProtocolJson.encode splits a serialized configuration into packs that a
 * separate instance decodes back into an equal ConfigBasic. The assertions tie the pack count to
 * the JSON length as length / 110 + 1.
 */
package raltenia.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;
import raltenia.model.ConfigBasic;
import raltenia.model.ConfigEthernet;
import raltenia.model.ConfigPack;
import raltenia.model.ConfigProxy;

public class ConfigurationProtocolJsonTest {

	private static ConfigBasic config(String email) {
		ConfigBasic config = new ConfigBasic();
		config.setConnectionType("ETHERNET");
		config.setEmail(email);
		config.setDefaultSleepSec(900);
		ConfigEthernet ethernet = new ConfigEthernet();
		ethernet.setIpAdress("192.168.001.010");
		ethernet.setGateway("192.168.001.001");
		config.setEthernet(ethernet);
		ConfigProxy proxy = new ConfigProxy();
		proxy.setHttpAddr("010.000.000.001");
		proxy.setHttpPort(3128);
		config.setProxy(proxy);
		return config;
	}

	/**
	 * A fresh instance decodes, so only what travels in the packs reaches it. Each pack is parsed
	 * as a ConfigPack before decode, and the decoder must report that it has finished after the
	 * last pack.
	 */
	private static ConfigBasic roundTrip(String json, int packs) {
		List<byte[]> encoded = new ConfigurationProtocolJson().encode(json.getBytes());
		assertEquals(packs, encoded.size());
		ConfigurationProtocolJson board = new ConfigurationProtocolJson();
		for (byte[] pack : encoded) {
			board.decode(new JSONDeserializer<ConfigPack>().deserialize(new String(pack), ConfigPack.class));
		}
		assertTrue(board.isDecodeTerminate());
		return board.getConfigBasic();
	}

	@Test
	public void configurationOfSeveralPacksComesBackWhole() {
		String json = new JSONSerializer().serialize(config("suporte@acme.com.br"));
		// A JSON of, for example, 300 characters must give 300 / 110 + 1 = 3 packs.
		ConfigBasic back = roundTrip(json, json.length() / 110 + 1);
		assertEquals("suporte@acme.com.br", back.getEmail());
		assertEquals("192.168.001.010", back.getEthernet().getIpAdress());
		assertEquals(3128, back.getProxy().getHttpPort());
		// Serializing the decoded object again must give the original text, so no field is lost or
		// changed.
		assertEquals(new JSONSerializer().serialize(back), json);
	}

	@Test
	public void configurationShorterThanAPackIsOneLastPack() {
		String json = "{\"class\":\"raltenia.model.ConfigBasic\",\"email\":\"a@acme.com.br\"}";
		assertEquals("a@acme.com.br", roundTrip(json, 1).getEmail());
	}

	@Test
	public void lengthOfExactlySomePacksEndsWithAnEmptyLastPack() {
		String email = "a@acme.com.br";
		String json = new JSONSerializer().serialize(config(email));
		// Prefixes the e-mail until the length is a multiple of 110, for example 330, which by the
		// formula gives 4 packs, the last of them with an empty value.
		while (json.length() % 110 != 0) {
			email = "x" + email;
			json = new JSONSerializer().serialize(config(email));
		}
		List<byte[]> encoded = new ConfigurationProtocolJson().encode(json.getBytes());
		assertTrue(new String(encoded.get(encoded.size() - 1)).contains("\"value\":\"\""));
		assertEquals(email, roundTrip(json, json.length() / 110 + 1).getEmail());
	}
}
