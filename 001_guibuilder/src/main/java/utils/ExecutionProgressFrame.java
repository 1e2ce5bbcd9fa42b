package utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import main.Main;

/**
 * <p/>
 * This class is used to implement the execution progress frame.
 * <p/>
 */
public final class ExecutionProgressFrame extends JFrame{

    /**
     * JButton - The button to stop the execution or close the summary.
     */
    private JButton actionButton;

    /**
     * JProgressBar - The progress bar that is being filled.
     */
    JProgressBar progressBar;

    /**
     * JPanel - The panel used to insert the buttons.
     */
    private JPanel panel;

    /**
     * JScrollPane - The scroll pane for the text pane.
     */
    private JScrollPane scrollPane;   

    /**
     * JTextPane - The text pane to print the execution messages.
     */
    private JTextPane textPane;    

    /**
     * maximum - The maximum of the progress bar.
     */
    int maximum = 0;

    /**
     * cancelRequested - The indication if the user wants
     * to cancel the execution.
     */
    boolean cancelRequested = false;

    /**
     * ExecutionProgressFrame - This is the constructor, to create the
     * frame with a certain maximum.
     *
     * @param max is the maximum of the progress bar
     */
    public ExecutionProgressFrame(final int max) {

        setTitle("Execução em Andamento...");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().
                getResource("/images/Bematech.png")));
        setSize(420, 400);
        setLocationRelativeTo(Main.areaOut);
        maximum = max;

        panel = new JPanel();
        // The panel has no layout manager, so every child is placed by the absolute bounds set on
        // it inside the 420x400 frame.
        panel.setLayout(null);
        panel.setBounds(new Rectangle(0, 0, 420, 400));

        actionButton = new JButton("PARAR");
        actionButton.setBounds(new Rectangle(20, 300, 80, 25));
        actionButton.addActionListener(new StopButtonListener(this));

        // The bar runs from 0 to max; updateProgress values are positions within that range.
        progressBar = new JProgressBar(0, maximum);
        progressBar.setBounds(new Rectangle(110, 303, 200, 20));
        progressBar.setStringPainted(true);

        
            try
            {
                // This call also creates textPane, which resetProgress and appendLog use, so it
                // must run before either of them.
                panel.add(getScrollPane());
            } catch (BadLocationException ex)
            {            
            }
            
        
        panel.add(actionButton);
        panel.add(progressBar);
        progressBar.setIndeterminate(false);
        
        add(panel);
    }


    /**
     * resetProgress - Reset all subcomponents to a new use.
     *
     * @param max is the maximum of the progress bar
     */
    public final void resetProgress(final int max) {

        // Prepares the frame for another run: the bar, the log and the cancel flag go back to
        // their start values.
        maximum = max;
        progressBar.setMaximum(max);
        progressBar.setValue(0);
        progressBar.setString("0%");
        textPane.setText("");
        cancelRequested = false;
        // The button is replaced rather than relabelled because showSummary left a CancelListener
        // on it. The new button carries a StopButtonListener again.
        panel.remove(actionButton);
        actionButton = new JButton("PARAR");
        actionButton.setBounds(new Rectangle(20, 300, 80, 25));
        actionButton.addActionListener(new StopButtonListener(this));
        panel.add(actionButton);
        setTitle("Execução em Andamento...");
        // The new button was added to a panel without a layout manager, so repaint and validate
        // are needed for it to appear.
        repaint();
        validate();
    }

    /**
     * updateProgress - Updates the progress bar to a new advance feedback.
     *
     * @param message is the progress massage
     * @param progress is the progress bar value
     */
    public final void updateProgress(final String message,
                                     final int progress) {

        // The message replaces the percentage text. The bar's model keeps the value within 0 and
        // maximum.
        progressBar.setString(message);
        progressBar.setValue(progress);
    }

    /**
     * isCancelRequested - Verify if the user ask to cancel the
     * current execution.
     *
     * @return if the execution is canceled
     */
    public final boolean isCancelRequested() {
       // StopButtonListener sets this when PARAR is pressed. The running work has to poll it,
       // since nothing else stops the work.
       return this.cancelRequested;
    }

    /**
     * showSummary - Updates the frame to show the summary of the execution.
     */
    public final void showSummary() {

        // Turns the stop control into an OK button with a CancelListener and retitles the frame.
        // The log is left as it is.
        cancelRequested = false;
        panel.remove(actionButton);
        actionButton = new JButton("OK");
        actionButton.setBounds(new Rectangle(20, 300, 80, 25));
        actionButton.addActionListener(new CancelListener(this));
        panel.add(actionButton);
        setTitle("Resumo da Execução");
        repaint();
        validate();

    }

    /**
     * appendLog - Appends a message to the summary box, followed by OK in
     * green or ERRO in red depending on the status. Always returns true.
     *
     * @param message is the progress massage
     * @param status is the status of the command
     */
    public final boolean appendLog(final String message, final boolean status) 
        throws BadLocationException
    {       


        // Each call adds one line: the message in black, then a tab and OK in green or ERRO in
        // red. For example, "Abrir cupom" with true shows "Abrir cupom\tOK".
        SimpleAttributeSet sa = new SimpleAttributeSet();

        if(status)
        {
            StyleConstants.setForeground(sa, Color.black);
            textPane.setCharacterAttributes(sa, true);
            Document doc = textPane.getStyledDocument();
            // The attribute set passed to insertString is what colours each inserted piece. The
            // message gets no line break of its own; the status text ends the line.
            doc.insertString(doc.getLength(), message, sa);


            StyleConstants.setForeground(sa, Color.GREEN);
            textPane.setCharacterAttributes(sa, true);
            doc = textPane.getStyledDocument();
            doc.insertString(doc.getLength(), "\tOK\n", sa);

        } 
        else
        {
            StyleConstants.setForeground(sa, Color.black);
            textPane.setCharacterAttributes(sa, true);
            Document doc = textPane.getStyledDocument();
            doc.insertString(doc.getLength(), message, sa);


            StyleConstants.setForeground(sa, Color.RED);
            textPane.setCharacterAttributes(sa, true);
            doc = textPane.getStyledDocument();
            doc.insertString(doc.getLength(), "\tERRO\n", sa);
        }

        return true;
    }    

    /**
     * getScrollPane - This method returns the scroll pane holding the
     * text pane of the frame, creating both on first use.
     *
     * @return scroll pane for the frame
     */
    private JScrollPane getScrollPane() throws BadLocationException
    {
       // Created on the first call only; later calls return the same pane.
       if (scrollPane == null)
       {
           textPane = new JTextPane();          
           textPane.setEditable(false);
           DefaultCaret caret = (DefaultCaret)textPane.getCaret();           
           // ALWAYS_UPDATE moves the caret to each insert, even one made outside the event thread,
           // so the pane follows the log as it grows.
           caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
           scrollPane = new JScrollPane(textPane);
           scrollPane.setBounds(new Rectangle(20, 20, 360, 250));
           scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
               
       }
       return scrollPane;
    }    
}
