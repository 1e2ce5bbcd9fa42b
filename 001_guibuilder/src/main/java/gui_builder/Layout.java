/*
 * Sets the system look and feel on construction. enableGui then queues an InterfaceRunnable so
 * that createInterface runs on the event thread, closing Main.sp before it creates and shows the
 * main PrincipalUI.
 */
package gui_builder;

import exclusive.PrincipalUI;

import java.text.ParseException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import main.Main;

import org.apache.log4j.Logger;

public class Layout
{
    /**
     * Null until createInterface runs; MemoryStatsDialog centres on it and falls back to the
     * screen centre while it is null.
     */
    public static PrincipalUI principalUI = null;
    
    static final Logger log = Logger.getLogger(Main.class);
    
    public Layout()
            throws ClassNotFoundException, IllegalAccessException, InstantiationException, javax.swing.UnsupportedLookAndFeelException
    {
        String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
        UIManager.setLookAndFeel(lookAndFeel);
    }
    
    public void enableGui()
    {
        SwingUtilities.invokeLater(new InterfaceRunnable(this));
    }
    
    final void createInterface() throws ParseException
    {
        Main.sp.close();
        principalUI = new PrincipalUI();
        principalUI.setVisible(true);
    }
    
    public PrincipalUI getInterface()
    {
        return principalUI;
    }
}
