/*
 * Subclasses raltenia.protocol.Answer and adds no fields, constructors or methods.
 */
package protocol;

import raltenia.protocol.Answer;

public class AnswerAdapt extends Answer {
	
}
