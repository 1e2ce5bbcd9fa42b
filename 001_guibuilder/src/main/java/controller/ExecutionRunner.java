/*
 * Worker body for CommandControlerExecution: sends the command with the shared settings in Main
 * and stores the SendCommand where the monitor thread can reach it.
 */
package controller;

import main.Main;

import raltenia.comm.SendCommand;

/**
 *	Do the execution of Command within a thread.
 */
final class ExecutionRunner implements Runnable {
	
	private CommandControlerExecution execution;
	
	ExecutionRunner(final CommandControlerExecution execution){
		
		this.execution = execution;
	}

	@Override
	public final void run() {

		execution.sc = new SendCommand(	execution.comm.getInputStream(), 
										execution.comm.getOutputStream(), 
										execution.co, 
										Main.tries,
										Main.time_wak, 
										Main.timeout, 
										Main.time_between, 
										Main.areaOut, 
										Main.simple, 
										Main.debug);
		// The monitor starts only once sc exists, and end is set after answer is stored, so
		// isRunning turning false means getAnswer is ready.
		execution.executionControler.start();
		execution.answer = execution.sc.getAnswer();
		
		execution.end = true;
	}
}
