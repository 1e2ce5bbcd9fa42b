/*
 * Splits a configuration payload into JSON-encoded ConfigPack chunks and rebuilds it from packs
 * received one call at a time. encode cuts the bytes into pieces of at most MAX_LEN_ESC_ECF bytes,
 * numbering all but the final piece and tagging that one "LAST". decode keeps msg and nextPack
 * between calls and appends each pack whose index continues the run. It clears both when the run
 * breaks, and on a LAST pack it deserializes the buffered text into ConfigBasic and sets
 * decodeTerminate.
 */
package raltenia.protocol;

import flexjson.JSONDeserializer;
import flexjson.JSONException;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import raltenia.model.ConfigBasic;
import raltenia.model.ConfigPack;

public class ConfigurationProtocolJson {
	/**
	 * Chunk size in bytes that encode uses for each pack's value.
	 */
	private int MAX_LEN_ESC_ECF = 110;
	private static final Logger log = Logger.getLogger(ConfigurationProtocolJson.class);
	private StringBuffer msg = new StringBuffer();

	/**
	 * -1 means no run is in progress; otherwise it holds the index of the pack just accepted.
	 */
	private int nextPack = -1;

	/**
	 * Stays true once set; nothing in this class clears it.
	 */
	private boolean decodeTerminate = false;

	private ConfigBasic configBasic;

	public List<byte[]> encode(byte[] value) {
		List<byte[]> data = new ArrayList<byte[]>();
		int i = 0;
		int toRead = MAX_LEN_ESC_ECF;
		boolean lastPack = false;

		// The loop runs length/110 + 1 times, so 250 bytes gives packs "0" (110 bytes), "1" (110)
		// and "LAST" (30), while exactly 220 bytes ends with a zero-length LAST pack.
		for (i = 0; i < value.length / MAX_LEN_ESC_ECF + 1; i++) {
			if ((value.length - (MAX_LEN_ESC_ECF * i)) < MAX_LEN_ESC_ECF) {
				toRead = (value.length - (MAX_LEN_ESC_ECF * i));
				lastPack = true;
			} else {
				toRead = MAX_LEN_ESC_ECF;
				lastPack = false;
			}
			byte[] tmp = new byte[toRead];
			System.arraycopy(value, (MAX_LEN_ESC_ECF * i), tmp, 0, toRead);
			ConfigPack cfgPack = new ConfigPack();
			cfgPack.setValue(new String(tmp));
			if (lastPack) {
				cfgPack.setIndex("LAST");
			} else {
				cfgPack.setIndex(String.valueOf(i));
			}
			JSONSerializer basicSerializer = new JSONSerializer();
			String basicSer = basicSerializer.serialize(cfgPack);
			data.add(basicSer.getBytes());
		}

		return data;
	}

	public void decode(ConfigPack pack) {
		log.debug("--pacote: ->" + pack.getIndex());

		try {
			// Only a pack numbered 0 can start a run, and each later call just advances nextPack
			// by one, so pack 1 must come right after pack 0.
			if (nextPack == -1) {
				if (Integer.parseInt(pack.getIndex()) == 0) {
					nextPack = Integer.parseInt(pack.getIndex());
				} else {
					log.debug("out of sequence pack");
					nextPack = -1;
				}
			} else {
				nextPack = nextPack + 1;
			}
		} catch (NumberFormatException e) {
			// a LAST pack with no pack 0 before it holds a configuration shorter than one pack
			nextPack = pack.getIndex().contains("LAST") ? 0 : -1;
		}

		log.debug("-----nextPack> " + nextPack);
		if (isNumeric(pack.getIndex())) {
			if (Integer.parseInt(pack.getIndex()) == nextPack) {
				msg.append(pack.getValue());
			} else {
				log.debug("out of sequence pack");
				nextPack = -1;
			}
		} else if (pack.getIndex().contains("LAST") && nextPack != -1) {
			msg.append(pack.getValue());
			log.debug("------> fim ultimo Pacote");
			log.debug(msg);
			JSONDeserializer<ConfigBasic> basicDeserializer;
			try {
				basicDeserializer = new JSONDeserializer<ConfigBasic>();

				configBasic = basicDeserializer.deserialize(msg.toString(), ConfigBasic.class);
				log.debug(configBasic.toString());
				decodeTerminate = true;
			} catch (JSONException e) {
				log.error("decode config pack: " + e.getMessage());
			}
			nextPack = -1;
		} else {
			log.debug("out of sequence pack");
			nextPack = -1;
		}

		// Clearing here drops partial data after any break in the sequence and after a LAST pack
		// has been handled.
		if (nextPack == -1) {
			msg.delete(0, msg.length());
		}

	}

	private boolean isNumeric(String s) {
		char[] c = s.toCharArray();
		boolean d = true;
		for (int i = 0; i < c.length; i++) {
			if (!Character.isDigit(c[i])) {
				d = false;
				break;
			}
		}
		return d;
	}

	public boolean isDecodeTerminate() {
		return decodeTerminate;
	}

	public ConfigBasic getConfigBasic() {
		return configBasic;
	}

}
