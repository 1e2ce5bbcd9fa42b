/*
 * Orders queued CommandComp objects by ascending position so that sorting puts the queue in
 * display order; equal positions compare as 0.
 */
package exclusive;

import java.util.Comparator;

final class CommandPositionComparator implements Comparator
{
  public final int compare(final Object obj1, final Object obj2)
  {
    if (((protocol.CommandComp) obj1).getPosition() < 
        ((protocol.CommandComp) obj2).getPosition())
      return -1; 
    else if (((protocol.CommandComp) obj1).getPosition() == 
      ((protocol.CommandComp) obj2).getPosition())
      return 0;
    else
      return 1;
  }
}
