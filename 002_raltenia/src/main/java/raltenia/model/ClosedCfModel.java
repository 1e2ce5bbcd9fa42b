/*
 * Mutable holder for a single string value, ccf, with getter and setter.
 */
package raltenia.model;

public class ClosedCfModel {

	private String ccf;

	public String getCcf() {
		return ccf;
	}

	public void setCcf(String ccf) {
		this.ccf = ccf;
	}
}
