/*
 * Empty class with no fields or methods, declared in this package.
 */
package raltenia.model;

public class SendConfig {
}
