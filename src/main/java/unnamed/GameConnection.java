package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.SocketConnection;

import main.GameCanvas;

/**
 * The socket to the game server. Frames go out through a queue that the sender thread (startThread)
 * writes once the socket is open, so requests sent right after connect() are not lost.
 */
public final class GameConnection implements Runnable {
    private static GameConnection instance;
    /** True while no socket is open. */
    public static boolean closed = true;

    public DataInputStream input;
    private DataOutputStream output;
    private SocketConnection socket;
    public boolean encrypted;
    public byte[] key;
    private int readIndex;
    private int writeIndex;
    public int bytesRead;
    public int baseBytes;
    public String rateText = "0.0Kb";
    public ConnectionHandler handler;
    /** Set while an unexpected end of the stream must be reported to the player. */
    public boolean closing;
    public long lastPacketTime;
    /** True while a connect attempt is pending; ConnectionWatchdog gives up on it after 20 s. */
    public boolean connected;
    private final Vector queue = new Vector();
    private boolean senderStarted;

    public static GameConnection getInstance() {
        if (instance == null) {
            instance = new GameConnection();
        }
        return instance;
    }

    /** Open, or being opened. */
    public boolean isConnected() {
        return this.connected || isOpen();
    }

    public boolean isOpen() {
        return !closed && this.socket != null;
    }

    /** Starts opening the socket; returns at once. */
    public void connect(String url) {
        close();
        synchronized (this.queue) {
            this.encrypted = false;
            this.key = null;
            this.readIndex = 0;
            this.writeIndex = 0;
            this.baseBytes += this.bytesRead;
            this.bytesRead = 0;
            this.connected = true;
        }
        ConnectionContext context = new ConnectionContext(this, url);
        this.handler = ConnectionHandler.getInstance();
        this.handler.connection = context;
        new Thread(context).start();
        new Thread(new ConnectionWatchdog(context)).start();
    }

    /** Called by the opening thread; a socket that comes after the attempt was given up is closed. */
    void opened(SocketConnection s) throws java.io.IOException {
        synchronized (this.queue) {
            if (!this.connected) {
                s.close();
                return;
            }
            this.socket = s;
            this.input = s.openDataInputStream();
            this.output = s.openDataOutputStream();
            closed = false;
            this.connected = false;
            this.closing = true;
            this.lastPacketTime = System.currentTimeMillis();
            this.queue.notifyAll();
        }
        new Thread(new PacketReader(this)).start();
    }

    /** Deliberate close: no "Connection was lost" report. */
    public void close() {
        synchronized (this.queue) {
            this.closing = false;
            this.connected = false;
            this.queue.removeAllElements();
        }
        closeSocket(this);
    }

    public void send(Packet packet) {
        if (ConnectionHandler.isFarmCode(packet.code)) {
            // A farm request: its replies may use codes that the park also uses.
            Trade.getInstance().listener = null;
        }
        synchronized (this.queue) {
            if (!isConnected()) {
                return;
            }
            this.queue.addElement(packet.toFrame());
            this.queue.notifyAll();
        }
    }

    public void startThread() {
        if (!this.senderStarted) {
            this.senderStarted = true;
            new Thread(this).start();
        }
    }

    /** The sender thread: writes queued frames while a socket is open. */
    public void run() {
        while (true) {
            byte[] frame;
            DataOutputStream out;
            try {
                synchronized (this.queue) {
                    while (this.queue.isEmpty() || this.output == null) {
                        this.queue.wait();
                    }
                    frame = (byte[]) this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                    out = this.output;
                    if (this.encrypted) {
                        for (int i = 0; i < frame.length; i++) {
                            frame[i] = (byte) (frame[i] ^ this.key[this.writeIndex]);
                            this.writeIndex = (this.writeIndex + 1) % this.key.length;
                        }
                    }
                }
                // A frame leaves once the game step that queued it is over (at most 0.1 s later),
                // so that a loading notice shown after a send is up before the answer closes it.
                for (int step = GameCanvas.frameCount, i = 0; i < 100 && step == GameCanvas.frameCount; i++) {
                    Thread.sleep(1);
                }
                out.write(frame);
                out.flush();
            } catch (Exception ex) {
            }
        }
    }

    public static byte decrypt(GameConnection c, byte b) {
        byte result = (byte) (b ^ c.key[c.readIndex]);
        c.readIndex = (c.readIndex + 1) % c.key.length;
        return result;
    }

    public static SocketConnection getSocket(GameConnection c) {
        return c.socket;
    }

    public static void closeSocket(GameConnection c) {
        synchronized (c.queue) {
            closed = true;
            c.output = null;
            try {
                if (c.socket != null) {
                    c.socket.close();
                }
                if (c.input != null) {
                    c.input.close();
                }
            } catch (Exception ex) {
            }
            c.socket = null;
        }
    }
}
