/*
 * Answers a core update request with a single OtaResult posted on the EventBus, never a return
 * value.
 */
package oaf.datahub.protocol;

import java.io.File;

import de.greenrobot.event.EventBus;

import org.scf4a.ConnSession;

/**
 * The over-the-air core update of the K100 family, which runs through the reader's own OTA
 * service. It reports through OtaEvent; the link here carries no OTA service, so a present file on
 * a connected reader is answered ERR_NOT_SUPPORT_OTA.
 */
public class CmdMgr {
    private static final CmdMgr instance = new CmdMgr();

    public static CmdMgr getInstance() {
        return instance;
    }

    public void onUpdateCore(String path) {
        OtaEvent.Resultcode code;
        // The checks run in this order, so a missing file is reported even when no reader is
        // connected; a null path counts as missing.
        if (path == null || !new File(path).isFile()) {
            code = OtaEvent.Resultcode.ERR_FILE_NOT_EXIST;
        } else if (!ConnSession.getInstance().isConnected()) {
            code = OtaEvent.Resultcode.ERR_NOT_CONNECT;
        } else {
            code = OtaEvent.Resultcode.ERR_NOT_SUPPORT_OTA;
        }
        // info is null because none of these outcomes carries progress.
        EventBus.getDefault().post(new OtaEvent.OtaResult(code, null));
    }
}
