/*
 * Opens the owner's popup menu at the point where the mouse was pressed on the text area it
 * listens to.
 */
package utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TextAreaPopupListener extends MouseAdapter {

    private TextAreaPopupMenu owner;    

    TextAreaPopupListener (TextAreaPopupMenu popupMenu){
        super();
        this.owner = popupMenu;       
    }


  @Override
  public final void mousePressed(MouseEvent e) {
        
        
       
         // Only a plain right press matches. With Shift or Ctrl held, the modifiers differ and
         // nothing is shown.
         switch (e.getModifiers())
         {
            case MouseEvent.BUTTON2_MASK:
                break;
            case MouseEvent.BUTTON3_MASK:
                 
                 owner.popupMenu.show(e.getComponent(),e.getX(),e.getY());
                 break;
         }
    }

}
