/*
 * Mutable holder for two int values, spr and version, both 0 until set.
 */
package raltenia.model;

public class GetStatusModel {

	private int spr;
	private int version;

	public int getSpr() {
		return spr;
	}
	public void setSpr(int spr) {
		this.spr = spr;
	}

	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
