package controller;

import javax.swing.JOptionPane;

import main.Main;

import utils.Util;

/**
 *	Monitors a running command: asks the user what to do when the printer
 * runs out of paper, applies updated settings and interrupts the
 * communication when a stop is requested.
 */
final class ExecutionMonitor implements Runnable {
	
	private CommandControlerExecution execution;
	
	ExecutionMonitor(final CommandControlerExecution execution){
		
		this.execution = execution;
	}

	@Override
	public final void run() {

		
		//Wait until finishes, while supervise
		while(!execution.end) {
			
			//Poll interval
			try {
				// Poll every 100 ms. end is set by ExecutionRunner once the answer arrives.
				Thread.sleep(100);
			} catch (InterruptedException e) {}
			
			//Check for paper out
			if(execution.sc != null && execution.sc.isPaperOut()) {
				
				//OK continues, Cancel interrupts the command
				if(JOptionPane.showConfirmDialog(null, "Impressora sem papel\nTroque o rolo e pressione OK para continuar\n ou Cancelar para encerrar", "Aviso", JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
					if(execution.sc != null) {
						execution.sc.endPaperOut();
					}
				} else {
					
					if(execution.sc != null) {
						// The flag is set before interrupting, so it is already true when the run
						// thread sets end.
						execution.isInterrupted = true;
						execution.sc.interruptComm();
					}
					
					// Returns without waiting. The run thread still sets end when its answer comes
					// back.
					return;
				}
			}
				
			//Apply updated communication settings
			if(Main.update){
				
				Main.update = false;
				// ExecutionRunner assigns sc before starting this thread, so sc is non-null here.
				execution.sc.setValues(Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.simple, Main.debug);
			}
			
			Util.trimLog();
			
			if(Main.stop){
				
				//Interrupts execution
				if(execution.sc != null) {
					
					execution.isInterrupted = true;
					execution.sc.interruptComm();
				}
				
				return;
			}
		}
	}
}
