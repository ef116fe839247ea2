// Stand-in for the game's server: one client connection and the player logged in on it.

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** One connection; its thread reads frames (int8 code, uint16 length, payload) and hands them to the server. */
public final class Session implements Runnable {
    public final GameServer server;
    private final Socket socket;
    private final DataOutputStream out;
    /** -1 until the login is accepted. */
    public int id = -1;
    public String name = "";
    public Account account;
    /** The area the player is in, -1 for none (between maps); slot is the place in that area. */
    public int area = -1;
    public int slot;
    public int x, y, dir;
    /** The account's arrays: a change here stays with the account. */
    public int[] money;
    public short[] stats;
    public boolean online = true;

    Session(GameServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        socket.setTcpNoDelay(true);
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    void login(Account a) {
        account = a;
        id = a.id;
        name = a.name;
        money = a.money;
        stats = a.stats;
    }

    public boolean loggedIn() {
        return id >= 0;
    }

    /** Writes one frame; a failed write ends the connection. */
    public synchronized void send(int code, byte[] payload) {
        if (!online) {
            return;
        }
        try {
            out.writeByte(code);
            out.writeShort(payload.length);
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (true) {
                int code = in.readByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                server.dispatch(this, code, payload);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close();
            server.drop(this);
        }
    }

    public String toString() {
        return id < 0 ? "(not logged in)" : name + "#" + id;
    }
}
