/*
 * Builds the main window through Layout.createInterface when run. Layout.enableGui queues it on
 * the Swing event thread, and a ParseException is only logged at debug level.
 */
package gui_builder;

import java.text.ParseException;

final class InterfaceRunnable implements Runnable
{
    private Layout layout;
    
    InterfaceRunnable(Layout layout)
    {
        this.layout = layout;
    }
    
    public final void run()
    {
        try
        {
            this.layout.createInterface();
        }
        catch (ParseException e)
        {
            Layout.log.debug("Erro - " + e);
        }
    }
}
