/*
 * On a double click over a command tree row, appends the clicked command to the queue and rebuilds
 * the sequence forms.
 */
package exclusive;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import protocol.CommandComp;

final class TreeClickListener extends MouseAdapter
{
  private PrincipalUI principalUI = null;

  TreeClickListener(PrincipalUI inPrin)
  {
    this.principalUI = inPrin;
  }

  public final void mouseClicked(MouseEvent e)
  {
    int row = principalUI.treeCommands.getRowForLocation(e.getX(), e.getY());
    TreePath path = principalUI.treeCommands.getPathForLocation(e.getX(), e.getY());

    if (row != -1)
    {
      if (e.getClickCount() == 2) //double click
      {
        ArrayList drawable;
        
        CommandComp ls_item = ((CommandComp) path.getLastPathComponent());
        
        drawable = new ArrayList();
        drawable.add(ls_item.getTitulo());
        
        /*
         * Construct the UI objects to mount the form that sends the command
         * to the printer.
         */
        
        ActionHandler.addCommandsByTitle(drawable, (int)(10000));
        // A position of 10000 sorts after every renumbered entry (i*21+10.5), so the new command
        // lands last while the queue has at most 476 entries.
        ActionHandler.refreshSequence();
      }
    }
  }
}
