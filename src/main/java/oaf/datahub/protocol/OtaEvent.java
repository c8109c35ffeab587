/*
 * EventBus payloads for a core update. OtaResult carries a Resultcode and an optional
 * ProgressInfo; CmdMgr posts one OtaResult per update request.
 */
package oaf.datahub.protocol;

/** Progress and result of an over-the-air core update. */
public class OtaEvent {

    /**
     * CmdMgr.onUpdateCore picks from ERR_FILE_NOT_EXIST, ERR_NOT_CONNECT and ERR_NOT_SUPPORT_OTA
     * only.
     */
    public enum Resultcode { RESULT_SUCCESS, RESULT_UPDATING, ERR_FILE_NOT_EXIST, ERR_NOT_CONNECT, ERR_NOT_SUPPORT_OTA, ERR_OTHER }

    public static class ProgressInfo {
        /**
         * Stored exactly as given; the class checks no range or unit.
         */
        private final double persent;
        private final String speed;
        private final String time;

        public ProgressInfo(double persent, String speed, String time) {
            this.persent = persent;
            this.speed = speed;
            this.time = time;
        }

        public double getPersent() {
            return persent;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTime() {
            return time;
        }
    }

    public static class OtaResult {
        private final Resultcode resultcode;
        /**
         * May be null, as in every result CmdMgr posts, so a subscriber must check before reading
         * it.
         */
        private final ProgressInfo info;

        public OtaResult(Resultcode resultcode, ProgressInfo info) {
            this.resultcode = resultcode;
            this.info = info;
        }

        public Resultcode getResultcode() {
            return resultcode;
        }

        public ProgressInfo getInfo() {
            return info;
        }
    }
}
