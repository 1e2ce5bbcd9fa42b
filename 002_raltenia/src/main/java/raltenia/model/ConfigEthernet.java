/*
 * Mutable holder for one wired network setup: address, mask, gateway, two DNS servers and a DHCP
 * flag. Each is read and written through a plain getter and setter with no checks, and the string
 * fields stay null until set.
 */
package raltenia.model;

public class ConfigEthernet {
	private String ipAdress;
	private String netMask;
	private String gateway;
	private String dns1;
	private String dns2;
	/**
	 * Defaults to false; turning it on leaves the address, mask, gateway and DNS fields as they
	 * are.
	 */
	private boolean dhcp;

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public String getNetMask() {
		return netMask;
	}

	public void setNetMask(String netMask) {
		this.netMask = netMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}
}
