/*
 * Mutable proxy settings for four protocols, http, https, ftp and socks, each described by the
 * same five fields: user, passwd, addr, port and an Enbl flag. Callers set each field separately
 * and nothing ties the fields of a group together, so a group can be left partly filled. toString
 * prints all twenty fields in declaration order.
 */
package raltenia.model;

public class ConfigProxy {
	/**
	 * Http group: the string fields stay null and the int fields stay 0 until set.
	 */
	private String httpUser;
	private String httpPasswd;
	private String httpAddr;
	private int httpPort;
	/**
	 * Enbl is an int rather than a boolean, so any number can be stored; no setter limits it to 0
	 * or 1.
	 */
	private int httpEnbl;

	/**
	 * Https group, with the same five-field layout and defaults as the http group.
	 */
	private String httpsUser;
	private String httpsPasswd;
	private String httpsAddr;
	private int httpsPort;
	private int httpsEnbl;
	
	/**
	 * Ftp group, same layout; no setter here checks that a port falls within 0 to 65535.
	 */
	private String ftpUser;
	private String ftpPasswd;
	private String ftpAddr;
	private int ftpPort;
	private int ftpEnbl;
	
	/**
	 * Socks group, the last of the four, again with user, passwd, addr, port and Enbl.
	 */
	private String socksUser;
	private String socksPasswd;
	private String socksAddr;
	private int socksPort;	
	private int socksEnbl;
	
	public String getHttpUser() {
		return httpUser;
	}
	public void setHttpUser(String httpUser) {
		this.httpUser = httpUser;
	}
	public String getHttpPasswd() {
		return httpPasswd;
	}
	public void setHttpPasswd(String httpPasswd) {
		this.httpPasswd = httpPasswd;
	}
	public String getHttpAddr() {
		return httpAddr;
	}
	public void setHttpAddr(String httpAddr) {
		this.httpAddr = httpAddr;
	}
	public int getHttpPort() {
		return httpPort;
	}
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	public int getHttpEnbl() {
		return httpEnbl;
	}
	public void setHttpEnbl(int httpEnbl) {
		this.httpEnbl = httpEnbl;
	}
	public String getHttpsUser() {
		return httpsUser;
	}
	public void setHttpsUser(String httpsUser) {
		this.httpsUser = httpsUser;
	}
	public String getHttpsPasswd() {
		return httpsPasswd;
	}
	public void setHttpsPasswd(String httpsPasswd) {
		this.httpsPasswd = httpsPasswd;
	}
	public String getHttpsAddr() {
		return httpsAddr;
	}
	public void setHttpsAddr(String httpsAddr) {
		this.httpsAddr = httpsAddr;
	}
	public int getHttpsPort() {
		return httpsPort;
	}
	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
	public int getHttpsEnbl() {
		return httpsEnbl;
	}
	public void setHttpsEnbl(int httpsEnbl) {
		this.httpsEnbl = httpsEnbl;
	}
	public String getFtpUser() {
		return ftpUser;
	}
	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}
	public String getFtpPasswd() {
		return ftpPasswd;
	}
	public void setFtpPasswd(String ftpPasswd) {
		this.ftpPasswd = ftpPasswd;
	}
	public String getFtpAddr() {
		return ftpAddr;
	}
	public void setFtpAddr(String ftpAddr) {
		this.ftpAddr = ftpAddr;
	}
	public int getFtpPort() {
		return ftpPort;
	}
	public void setFtpPort(int ftpPort) {
		this.ftpPort = ftpPort;
	}
	public int getFtpEnbl() {
		return ftpEnbl;
	}
	public void setFtpEnbl(int ftpEnbl) {
		this.ftpEnbl = ftpEnbl;
	}
	public String getSocksUser() {
		return socksUser;
	}
	public void setSocksUser(String socksUser) {
		this.socksUser = socksUser;
	}
	public String getSocksPasswd() {
		return socksPasswd;
	}
	public void setSocksPasswd(String socksPasswd) {
		this.socksPasswd = socksPasswd;
	}
	public String getSocksAddr() {
		return socksAddr;
	}
	public void setSocksAddr(String socksAddr) {
		this.socksAddr = socksAddr;
	}
	public int getSocksPort() {
		return socksPort;
	}
	public void setSocksPort(int socksPort) {
		this.socksPort = socksPort;
	}
	public int getSocksEnbl() {
		return socksEnbl;
	}
	public void setSocksEnbl(int socksEnbl) {
		this.socksEnbl = socksEnbl;
	}
	/**
	 * Prints every field, passwd values included, in declaration order grouped as http, https,
	 * ftp, socks; a field never set shows as null or 0.
	 */
	@Override
	public String toString() {
		return "ConfigProxy [httpUser=" + httpUser + ", httpPasswd=" + httpPasswd + ", httpAddr=" + httpAddr
				+ ", httpPort=" + httpPort + ", httpEnbl=" + httpEnbl + ", httpsUser=" + httpsUser + ", httpsPasswd="
				+ httpsPasswd + ", httpsAddr=" + httpsAddr + ", httpsPort=" + httpsPort + ", httpsEnbl=" + httpsEnbl
				+ ", ftpUser=" + ftpUser + ", ftpPasswd=" + ftpPasswd + ", ftpAddr=" + ftpAddr + ", ftpPort=" + ftpPort
				+ ", ftpEnbl=" + ftpEnbl + ", socksUser=" + socksUser + ", socksPasswd=" + socksPasswd + ", socksAddr="
				+ socksAddr + ", socksPort=" + socksPort + ", socksEnbl=" + socksEnbl + "]";
	}
	
	
}
