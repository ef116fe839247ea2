/*
 * Holds one outgoing Packet at a time. begin replaces it with a new one, each write appends a
 * big-endian field to it, and send hands it to GameConnection and clears it.
 */
package unnamed;

/** Base of the request senders: begin(code), then the payload, then send(). */
public class PacketBuilder {
    public Packet packet;

    public final void begin(byte code) {
        this.packet = new Packet(code);
    }

    public final void writeByte(int value) {
        // Any exception here, including a write made before begin, is swallowed, and the field is
        // left out of the packet.
        try {
            this.packet.stream.writeByte(value);
        } catch (Exception ex) {
        }
    }

    public final void writeShort(int value) {
        try {
            this.packet.stream.writeShort(value);
        } catch (Exception ex) {
        }
    }

    public final void writeInt(int value) {
        try {
            this.packet.stream.writeInt(value);
        } catch (Exception ex) {
        }
    }

    public final void writeUTF(String value) {
        try {
            // A null string is written as an empty one.
            this.packet.stream.writeUTF(value == null ? "" : value);
        } catch (Exception ex) {
        }
    }

    public final void send() {
        // Calling send again without a new begin does nothing.
        if (this.packet != null) {
            GameConnection.getInstance().send(this.packet);
            this.packet = null;
        }
    }
}
