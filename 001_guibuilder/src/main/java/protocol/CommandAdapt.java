/*
 * Subclasses raltenia.protocol.Command and passes its two- and three-argument constructors
 * straight to the superclass.
 */
package protocol;

import raltenia.protocol.Command;

public class CommandAdapt extends Command {

	public CommandAdapt() { }

	public CommandAdapt(String cmd, String ext) {
		super(cmd, ext);
	}

	public CommandAdapt(String cmd, String ext, byte[] prms) {
		super(cmd, ext, prms);
	}
}
