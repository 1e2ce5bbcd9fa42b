/*
 * Mutable holder for a wireless network setup: network name, security setting and password as
 * plain strings, stored unchecked and null until set.
 */
package raltenia.model;

public class ConfigWifi {
	private String passwd;
	private String security;
	private String ssidName;

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getSsidName() {
		return ssidName;
	}

	public void setSsidName(String ssidName) {
		this.ssidName = ssidName;
	}
}
