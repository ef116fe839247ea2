package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** One message: a code and its payload, read through input (received) or written to stream (sent). */
public final class Packet {
    public byte code;
    public DataInputStream input;
    public DataOutputStream stream;
    private ByteArrayOutputStream buffer;

    public Packet(byte code, byte[] data) {
        this.code = code;
        this.input = new DataInputStream(new ByteArrayInputStream(data));
    }

    public Packet(byte code) {
        this.code = code;
        this.buffer = new ByteArrayOutputStream();
        this.stream = new DataOutputStream(this.buffer);
    }

    /** The frame to send: int8 code, uint16 length, payload. */
    public byte[] toFrame() {
        byte[] payload = this.buffer.toByteArray();
        byte[] frame = new byte[payload.length + 3];
        frame[0] = this.code;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        return frame;
    }
}
