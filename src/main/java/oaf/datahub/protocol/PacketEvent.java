/*
 * An immutable pair of the code and payload of one reply frame, as DatahubInit posts it after
 * parsing.
 */
package oaf.datahub.protocol;

/** A whole reply frame from the reader. */
public class PacketEvent {
    private final byte[] instruction;
    private final byte[] receiveData;

    public PacketEvent(byte[] instruction, byte[] receiveData) {
        this.instruction = instruction;
        this.receiveData = receiveData;
    }

    /**
     * When built by DatahubInit this is a fresh copy, so compare it with Arrays.equals against
     * PackageUtils codes.
     */
    public byte[] getInstruction() {
        return instruction;
    }

    public byte[] getReceiveData() {
        return receiveData;
    }
}
