/*
 * Names a list of CommandComp entries. getCommands gives a read-only view, so additions go through
 * addCommand, and toString shows the name.
 */
package protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommandGroup {

	private String name;

	private List commands = new ArrayList();

	public final void setName(String name) {
		this.name = name;
	}

	public final List getCommands() {
		return Collections.unmodifiableList(this.commands);
	}

	public final void addCommand(CommandComp command) {
		this.commands.add(command);
	}

	public final String toString() {
		return this.name;
	}
}
