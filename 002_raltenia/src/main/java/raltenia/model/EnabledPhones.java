/*
 * Lazily created, process-wide allow-list of phone strings: getInstance returns the one shared
 * object, and addList replaces its contents from a pipe-separated string.
 */
package raltenia.model;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class EnabledPhones {
	private static final Logger log = Logger.getLogger(EnabledPhones.class);

	private ArrayList<String> phones;
	
	private static EnabledPhones enabledPhones;
	
	private EnabledPhones() {
		phones = new ArrayList<String>();
	}
	
	public void addPhone(String phone) {
		phones.add(phone);
	}
	
	public boolean isEnabledPhone(String phone) {
		return phones.contains(phone);
	}
	
	public void clearPhones() {
		phones.clear();
	}
	
	/**
	 * Splits on a literal '|', so "111|222" stores two entries and logs "1-111" and "2-222". A
	 * null argument throws before the clear, so the old list survives and only an error is logged.
	 */
	public void addList(String phoneList) {
		try {
			String[] list = phoneList.split("\\|");
			phones.clear();
			
			for (String phone:list) {
				phones.add(phone);
				log.debug(phones.size() + "-" + phone);
			}
		} catch (Exception e) {
			log.error("Error in loading the list of phones");
		}

	}
	
	public static EnabledPhones getInstance() {
		if (enabledPhones == null) {
			enabledPhones = new EnabledPhones();
		}
		return enabledPhones;
	}
}
