/*
 * Subclasses raltenia.protocol.Parameter and passes its string constructor straight through.
 */
package protocol;

import raltenia.protocol.Parameter;

public class ParameterAdapt extends Parameter {

	public ParameterAdapt() { }

	public ParameterAdapt(String value) {
		super(value);
	}
}
