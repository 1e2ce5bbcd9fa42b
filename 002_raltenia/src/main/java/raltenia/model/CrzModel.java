/*
 * Read-only view of three int values, crz, timeout and version; the class offers no setters.
 */
package raltenia.model;

public class CrzModel {
	private int crz; 
	private int timeout;
	private int version;
	
	public int getCrz() {
		return crz;
	}
	public int getTimeout() {
		return timeout;
	}
	public int getVersion() {
		return version;
	}	
}
