package gui_builder;

import java.util.List;

import protocol.CommandComp;
import protocol.CommandGroup;

/**
 * This class make the tree model of the XML that is loaded for the commands gui
 * 
 * @see TreeModelBase
 */
public final class CommandTreeModel extends TreeModelBase {
	/**
	 * List of commands
	 * 
	 */
	private List commands;
	/**
	 * Root of the tree
	 * 
	 */
	private String rootName = "Comandos";
	/**
	 * Creates a TreeModel, based on the command list
	 * 
	 * @param commands
	 */
	public CommandTreeModel(List commands) {
		// The list is kept by reference, not copied, so later changes to it show up in the tree.
		this.commands = commands;
	}
	/**
	 * Gets the specified child in parent based on his index
	 * 
	 * @param parent
	 * @param index
	 * 
	 * @return Object
	 */
	@Override
	public final Object getChild(Object parent, int index) {
		// This is an identity comparison. It only works because getRoot hands out this same String
		// instance; an equal but distinct string falls through to the exception.
		if(parent == rootName) {
			return this.commands.get(index);
		} else if (parent instanceof CommandGroup) {
			CommandGroup cmdGrp = (CommandGroup)parent;
			return cmdGrp.getCommands().get(index);
		} else {
			// Any other parent, including a CommandComp leaf, is rejected here.
			throw new IllegalArgumentException("Invalid parent class" + parent.getClass().getSimpleName());
		}
	}
	/**
	 * Gets the number of children of parent
	 * 
	 * @param parent
	 * 
	 * @return int
	 */
	@Override
	public final int getChildCount(Object parent) {
		if(parent == rootName) {
			return this.commands.size();
		} else if (parent instanceof CommandGroup) {
			CommandGroup cmdGrp = (CommandGroup)parent;
			return cmdGrp.getCommands().size();
		} else {
			throw new IllegalArgumentException("Invalid parent class" + parent.getClass().getSimpleName());
		}
	}
	/**
	 * Returns the index of child in parent
	 * 
	 * @param parent
	 * @param child
	 * 
	 * @return int
	 */
	@Override
	public final int getIndexOfChild(Object parent, Object child) {
		if(parent == rootName) {
			return this.commands.indexOf(child);
		} else if (parent instanceof CommandGroup) {
			CommandGroup cmdGrp = (CommandGroup)parent;
			return cmdGrp.getCommands().indexOf(child);
		}
		// A parent that is neither the root nor a CommandGroup yields index 0.
		return 0;
	}
	/**
	 * Return the root of the tree
	 * 
	 * @return root
	 */
	@Override
	public final Object getRoot() {
		return rootName;
	}
	/**
	 * Returns true if object is a leaf
	 * 
	 * @param node
	 * 
	 * @return true or false
	 */
	@Override
	public final boolean isLeaf(Object node) {
		// Only CommandComp nodes are leaves. The root and every CommandGroup count as branches
		// even when they have no children.
		return (node instanceof CommandComp);
	}
}
