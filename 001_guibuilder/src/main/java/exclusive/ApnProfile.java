/*
 * Immutable holder of one carrier's GPRS credentials: user name, password and access point name,
 * fixed in the constructor and only read back afterwards.
 */
package exclusive;

/**
 * Dados de acesso GPRS de uma operadora.
 */
public final class ApnProfile {

	private final String userName;
	private final String password;
	private final String apn;

	public ApnProfile(String userName, String password, String apn) {
		this.userName = userName;
		this.password = password;
		this.apn = apn;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getApn() {
		return apn;
	}
}
