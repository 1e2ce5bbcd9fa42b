/*
 * Polls every three seconds with no exit: when Main.online differs from the last value it saw, it
 * flips the panel's state, toggles the start controls and reconnect button, and rebuilds the
 * status label. It also moves the output area's caret near the end when it lags.
 */
package selleno;

import javax.swing.JLabel;

import main.Main;

final class StatusUpdater implements Runnable {

	private StatusPanel container, panel;
	
	
	StatusUpdater( StatusPanel panel, StatusPanel container ) {
		this.panel = panel;
		this.container = container;
	}

	@Override
	public final void run() {
		boolean isOnline = Main.online;
		
		while( true ) {
			try {
				Thread.sleep( 3000 );
				
			} catch ( InterruptedException ex ) {
				// Nada!
			}
			
			if ( isOnline != Main.online ) {
				if ( Main.online ) {
					panel.statusTexts[0] = Main.whichManufacturer+" ON";
					
					panel.offline = false;
					panel.statusIndex = 0;
					
					Main.jButtonStart.setEnabled( true );
					Main.jMenuOperation.setEnabled( true );
					panel.reconnectButton.setEnabled( false );
					
				} else {
					panel.offline = true;
					panel.statusIndex = 1;

					Main.jButtonStart.setEnabled( false );
					Main.jMenuOperation.setEnabled( false );
					panel.reconnectButton.setEnabled( true );
				}

				container.remove( 1 );
				container.remove( 0 );
				container.add( new JLabel( panel.statusTexts[panel.statusIndex] ) );
				container.add( panel.getReconnectButton() );
				container.repaint();

				panel.revalidate();
				
				isOnline = Main.online;
			}
			
			// Acts only when the caret is more than 100 characters behind the end; with 1000
			// characters and the caret at 850, the caret moves to 950.
			if ( Main.areaOut.getCaretPosition()+100 < Main.areaOut.getText().length() ) {
				if ( Main.serialComm.isConnected() ) {
					try {
						int select = Main.areaOut.getText().length()-50;
						Main.areaOut.setCaretPosition( select );

					} catch ( Exception ex ) {
						Main.areaOut.setText( "" );
					}
				}
			}
		}
	}

}
