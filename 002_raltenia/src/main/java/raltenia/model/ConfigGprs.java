/*
 * Mutable holder for a mobile data login: user name, password and access point name, stored as
 * given and null until set.
 */
package raltenia.model;

public class ConfigGprs {
	private String userName;
	private String passwd;
	private String apn;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}
}
