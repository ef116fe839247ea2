package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import main.GameCanvas;
import main.GameMidlet;

/** One connect attempt: opens the socket, and ends the session when it goes down unreported. */
public final class ConnectionContext implements Runnable {
    public GameConnection connection;
    private final String url;
    private boolean opened;

    ConnectionContext(GameConnection connection, String url) {
        this.connection = connection;
        this.url = url;
    }

    public void run() {
        try {
            SocketConnection socket = (SocketConnection) Connector.open(this.url);
            this.opened = true;
            this.connection.opened(socket);
        } catch (Exception ex) {
            if (this.connection.connected) {
                this.connection.connected = false;
                this.opened = false;
                disconnect();
            }
        }
    }

    /**
     * The connection ended without the "Connection was lost" report: the attempt failed or timed
     * out, or the server closed right after its last message (which stays on screen).
     */
    public void disconnect() {
        GameConnection.closeSocket(this.connection);
        ConnectionHandler.getInstance().enabled = false;
        GameMidlet.gameState = 8;
        Trade.getInstance().listener = null;
        LoginMenu.getInstance().closeItem.action.execute();
        if (!this.opened) {
            GameCanvas.showMessage("Can not connect");
        } else if (GameCanvas.currentScreen != LoginMenu.instance) {
            LoginMenu.getInstance().enter();
        }
    }
}
