/*
 * Subclasses raltenia.protocol.Return and passes its string constructor straight through.
 */
package protocol;

import raltenia.protocol.Return;

public class ReturnAdapt extends Return {
	
	public ReturnAdapt() { }

	public ReturnAdapt(String value) {
		super(value);
	}
}
