/*
 * Mutable holder for one string, printLine, stored as given.
 */
package raltenia.model;

public class VirtualPrint {

	private String printLine;

	public String getPrintLine() {
		return printLine;
	}

	public void setPrintLine(String printLine) {
		this.printLine = printLine;
	}
}
