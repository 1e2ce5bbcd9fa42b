package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p/>
 * This class requests the cancellation of the execution shown in the
 * execution progress frame.
 * <p/>
 */

final class StopRunListener implements ActionListener {

    /**
     * ExecutionProgressFrame - The owner ExecutionProgressFrame.
     */
    private ExecutionProgressFrame owner;

    /**
     * StopRunListener - The constructor.
     * @param frame is the owner frame
     */
    StopRunListener(final ExecutionProgressFrame frame){
        this.owner = frame;
    }

    /**
     * actionPerformed - The override of the actionPerformed method on
     * ActionListener.
     *
     * @param e is the event that trigger the action
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {

        this.owner.cancelRequested = true;
    }
}
