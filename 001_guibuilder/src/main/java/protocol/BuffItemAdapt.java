/*
 * Subclasses raltenia.protocol.BuffItem and adds no fields, constructors or methods.
 */
package protocol;

import raltenia.protocol.BuffItem;

public class BuffItemAdapt extends BuffItem {
	
}
