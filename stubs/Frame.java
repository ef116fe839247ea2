// Stand-in for the game's server: builds the payload of one frame.

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A frame to send: new Frame(code).b(..).s(..).i(..).utf(..), then to(session) or GameServer.broadcast. */
public final class Frame {
    public final int code;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    public Frame(int code) {
        this.code = code;
    }

    /** int8 */
    public Frame b(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** int16 */
    public Frame s(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** int32 */
    public Frame i(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Frame bool(boolean v) {
        return b(v ? 1 : 0);
    }

    public Frame utf(String v) {
        try {
            out.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public byte[] bytes() {
        return buf.toByteArray();
    }

    public void to(Session s) {
        s.send(code, bytes());
    }
}
