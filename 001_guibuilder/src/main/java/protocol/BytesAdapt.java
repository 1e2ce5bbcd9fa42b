/*
 * Subclasses raltenia.protocol.Bytes, adding only a fixed serialization version identifier.
 */
package protocol;

import raltenia.protocol.Bytes;

public class BytesAdapt extends Bytes {
	private static final long serialVersionUID = 1L;
}
