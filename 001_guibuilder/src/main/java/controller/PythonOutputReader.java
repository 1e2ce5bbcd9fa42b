/*
 * Every 50 ms copies whatever characters outputReader has ready into Main.areaOut, until the
 * execution is finished. On Main.stop it interrupts the script thread, waits for it to end and
 * returns, leaving Main.stop set.
 */
package controller;

import java.io.IOException;

import main.Main;

import utils.Util;

/**
 * Gets the output from a python script and prints it on the Out Area of the Main GUI.
 */
final class PythonOutputReader implements Runnable {
	
	private PythonExecution execution;
	
	PythonOutputReader(final PythonExecution execution){
		
		this.execution = execution;
	}

	@Override
	public final void run() {

		int in;
		
		while(!execution.finished) {
			
			try {
				Thread.sleep(50);
			} catch (final InterruptedException e1) {}
			
			final StringBuilder builder = new StringBuilder();
			
			try {
				
				// Checking ready() keeps read from blocking, so the loop goes on checking finished
				// and Main.stop even while the script prints nothing.
				while(execution.outputReader.ready()) {
					
					in = execution.outputReader.read();
					
					if(in >= 0) {
						
						builder.append((char)in);
					}
				}
				
				Main.areaOut.append(builder.toString());
				builder.setLength(0);
			}
			catch (final IOException e) {}
			
			Util.trimLog();
			
			if(Main.stop){
				
				//Interrupts execution
				execution.executionThread.interrupt();
				
				try {
					execution.executionThread.join();
					return;
				} catch (final InterruptedException e) {
					return;
				}
			}
		}
	}
}
