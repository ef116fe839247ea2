/*
 * Mutable holder of three bytes; the one-argument constructor sets first to -1 and second to 0.
 */
package unnamed;

public final class ByteTriple {
    public byte first;
    public byte second;
    public byte third;

    public ByteTriple(byte third) {
        this.first = -1;
        this.second = 0;
        this.third = third;
    }

    public ByteTriple() {
    }
}
