package protocol;

import raltenia.protocol.Command;

public class CommandAdapt extends Command {

	public CommandAdapt() { }

	public CommandAdapt(String stx, String cmd) {
		super(stx, cmd);
	}

	public CommandAdapt(String stx, String cmd, byte[] prms) {
		super(stx, cmd, prms);
	}
}
