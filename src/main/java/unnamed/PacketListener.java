/*
 * A callback that is given a Packet to handle.
 */
package unnamed;

public interface PacketListener {
    void handle(Packet p);
}
