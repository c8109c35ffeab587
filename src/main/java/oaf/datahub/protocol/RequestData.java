/*
 * A request posted on the EventBus; DatahubInit frames it with PacketCodec.pack and sends it.
 */
package oaf.datahub.protocol;

/** A request for the reader: its instruction code and payload. */
public class RequestData {
    private final byte[] cmd;
    private final byte[] data;

    public RequestData(byte[] cmd, byte[] data) {
        this.cmd = cmd;
        // A null payload becomes an empty one, so pack always receives an array and the frame
        // length is at least 2.
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }
}
