/*
 * Bridges EventBus traffic between requests and the link layer. A RequestData posted on the bus is
 * framed by PacketCodec.pack and posted as EventWrite.L0WriteData. Each EventRead.L0ReadDone chunk
 * goes into the one shared Parser, and every whole frame it yields is posted as a PacketEvent.
 * Nothing flows until setIs_api_library registers this object and the dispatcher; uninit
 * unregisters both and drops any buffered bytes.
 */
package oaf.datahub;

import java.util.List;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PacketCodec;
import oaf.datahub.protocol.PacketEvent;
import oaf.datahub.protocol.ProtocolDispatcher;
import oaf.datahub.protocol.RequestData;

import org.scf4a.EventRead;
import org.scf4a.EventWrite;

/**
 * Joins the API to the link: frames each RequestData for the transport, turns the link's bytes
 * back into PacketEvents and starts the ProtocolDispatcher in the chosen result mode.
 */
public class DatahubInit {
    private static final DatahubInit instance = new DatahubInit();

    private final PacketCodec.Parser parser = new PacketCodec.Parser();
    private ProtocolDispatcher dispatcher;

    public static DatahubInit getInstance() {
        return instance;
    }

    /**
     * Safe to call repeatedly. The mode flag is set every time, but the dispatcher is created and
     * registered once. The isRegistered check keeps this object from being registered twice, which
     * EventBus rejects with an exception.
     */
    public synchronized void setIs_api_library(boolean isApiLibrary) {
        ProtocolDispatcher.setApiLibrary(isApiLibrary);
        if (dispatcher == null) {
            dispatcher = new ProtocolDispatcher();
            EventBus.getDefault().register(dispatcher);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Drops any half-read reply and asks the reader to restart. */
    public void requestResetMpos(byte[] cmd) {
        // Clearing first drops a partial frame, so leftover bytes of an earlier reply cannot merge
        // with the reply to the reset; the command goes out with an empty payload.
        parser.clear();
        EventBus.getDefault().post(new EventWrite.L0WriteData(PacketCodec.pack(cmd, new byte[0])));
    }

    /**
     * Synchronized with setIs_api_library so registration and unregistration cannot interleave.
     * Afterwards RequestData and L0ReadDone events no longer reach this object until
     * setIs_api_library runs again.
     */
    public synchronized void uninit() {
        if (dispatcher != null) {
            EventBus.getDefault().unregister(dispatcher);
            dispatcher = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        parser.clear();
    }

    public void onEvent(RequestData request) {
        // An onEvent method runs on the posting thread by EventBus default, so framing happens on
        // whichever thread posted the request.
        EventBus.getDefault().post(new EventWrite.L0WriteData(PacketCodec.pack(request.getCmd(), request.getData())));
    }

    public void onEvent(EventRead.L0ReadDone read) {
        // A chunk may hold part of a frame or several frames. The parser keeps the incomplete
        // tail, so one frame can span reads and one read can yield several events, posted in
        // arrival order.
        List<byte[][]> frames = parser.feed(read.getData());
        for (byte[][] f : frames) {
            // f[0] is the two-byte code and f[1] the payload, which may be empty.
            EventBus.getDefault().post(new PacketEvent(f[0], f[1]));
        }
    }
}
