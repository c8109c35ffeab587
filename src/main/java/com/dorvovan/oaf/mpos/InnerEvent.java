package com.dorvovan.oaf.mpos;

/** Events inside the SDK around a reader's reboot during an update. */
public class InnerEvent {

    /** The reader is back after a core update: go on with the next file. */
    public static class ResumeDownloadEvent {
    }

    /** Stop waiting for the rebooting reader. */
    public static class CancelReconnectEvent {
    }
}
