/*
 * Mutable configuration holder that groups a base URL, contact fields, two sleep values and a
 * connection type with four nested settings objects. Callers fill it through setters and read it
 * back through getters, and toString flattens the whole tree for logging.
 */
package raltenia.model;

public class ConfigBasic {

	private String urlBase;
	private String mobileNumber;
	private String email;
	/**
	 * Both sleep values are plain ints that stay 0 until set, and nothing here checks for negative
	 * or zero values.
	 */
	private int defaultSleepSec;
	private int defaultSleepPollSec;

	/**
	 * Free-form string that is stored as given; this class does not check it against the nested
	 * settings objects.
	 */
	private String connectionType;

	private ConfigProxy proxy;
	private ConfigEthernet ethernet;
	private ConfigGprs gprs;
	private ConfigWifi wifi;
	
	
	
	public String getUrlBase() {
		return urlBase;
	}

	public void setUrlBase(String urlBase) {
		this.urlBase = urlBase;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public int getDefaultSleepSec() {
		return defaultSleepSec;
	}

	public void setDefaultSleepSec(int defaultSleepSec) {
		this.defaultSleepSec = defaultSleepSec;
	}

	public int getDefaultSleepPollSec() {
		return defaultSleepPollSec;
	}

	public void setDefaultSleepPollSec(int defaultSleepPollSec) {
		this.defaultSleepPollSec = defaultSleepPollSec;
	}

	public ConfigProxy getProxy() {
		return proxy;
	}

	public void setProxy(ConfigProxy proxy) {
		this.proxy = proxy;
	}

	public ConfigEthernet getEthernet() {
		return ethernet;
	}

	public void setEthernet(ConfigEthernet ethernet) {
		this.ethernet = ethernet;
	}

	public ConfigGprs getGprs() {
		return gprs;
	}

	public void setGprs(ConfigGprs gprs) {
		this.gprs = gprs;
	}

	public ConfigWifi getWifi() {
		return wifi;
	}

	public void setWifi(ConfigWifi wifi) {
		this.wifi = wifi;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Nested objects are appended through their own toString, so the proxy section prints every
	 * ConfigProxy field; a nested object that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "ConfigBasic [urlBase=" + urlBase + ", mobileNumber=" + mobileNumber + ", email=" + email
				+ ", defaultSleepSec=" + defaultSleepSec + ", defaultSleepPollSec=" + defaultSleepPollSec
				+ ", connectionType=" + connectionType + ", proxy=" + proxy + ", ethernet=" + ethernet + ", gprs="
				+ gprs + ", wifi=" + wifi + "]";
	}
	
}
