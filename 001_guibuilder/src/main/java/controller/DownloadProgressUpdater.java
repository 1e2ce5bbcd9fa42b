package controller;

import javax.swing.JFrame;

import main.Main;

import utils.ExecutionFrame;
import utils.Util;

/**
 * Monitors the status of a download by observing the incoming packet stream<br><br>It runs along the DownloadWorker.
 * It shows the transfer speed on a ExecutionFrame, which can be canceled during execution.
 */
final class DownloadProgressUpdater implements Runnable {
	
	private FileDownloader download;
	
	DownloadProgressUpdater(final FileDownloader download) {
		
		this.download = download;
	}

	@Override
	public final void run() {

		int count1;
		
		final ExecutionFrame frame = new ExecutionFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
		
		// DownloadWorker sets finished. The loop checks it once per second, so the window can
		// close up to a second after the download ends.
		while(!download.finished) {
			
			//Lê quantos pacotes chegaram no fluxo em um segundo
			count1 = download.downloadFlow.getCount();
			
			try {
				Thread.sleep(1000);
			} catch (final InterruptedException e) {}
			
			// This is the packet count for the last second. Shifting by 12 multiplies by 4096, so
			// 25 packets give 102400 / 1000 = 102 kbytes/s.
			count1 = download.downloadFlow.getCount() - count1;
			
			//contagem * 4096 / 1000 = kbytes/s
			frame.setProgressText(Integer.toString((count1 << 12) / 1000) + " kbytes/s");
			
			//Apply updated communication settings
			if(Main.update){
				
				// Clear the flag before applying it, so each settings change is applied only once.
				Main.update = false;
				download.downloadFlow.setValues(Main.tries, Main.time_wak, Main.timeout, Main.simple, Main.debug);
			}
			
			Util.trimLog();
			
			if(Main.stop || frame.isStopped()){
			
				// Reset the shared stop flag so the next run does not stop right away.
				Main.stop = false;
			
				//Interrupts file download
				download.downloadFlow.interruptDown();
				
				frame.finish();
				return;
			}
		}
		
		//Fecha a janela
		frame.finish();
		return;
	}
}
