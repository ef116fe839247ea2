/*
 * Waits 20 seconds and, if the connection still reports connected, closes its socket and clears
 * the connected and closing flags before asking the handler to disconnect.
 */
package unnamed;

final class ConnectionWatchdog implements Runnable {

	private ConnectionContext owner;

	ConnectionWatchdog(ConnectionContext owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			// An interrupt only cuts the wait short; the check below still runs.
			Thread.sleep(20000L);
		} catch (InterruptedException ex) {
		}
		if (this.owner.connection.connected) {
			try {
				(GameConnection.getSocket(owner.connection)).close();
			} catch (Exception ex) {
			}
			GameConnection.closed = true;
			this.owner.connection.connected = false;
			this.owner.connection.closing = false;
			this.owner.connection.handler.connection.disconnect();
		}
	}
}
