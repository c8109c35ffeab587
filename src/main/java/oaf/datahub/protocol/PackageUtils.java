/*
 * The two-byte instruction codes. The first byte picks the command group and the second counts up
 * from 0x01 within it; apart from the two aliases, no two constants share a code. The arrays are
 * shared, public and mutable, so callers must never write into them. Every code must be exactly
 * two bytes, since PacketCodec.pack sends cmd[0] and cmd[1] only.
 */
package oaf.datahub.protocol;

/**
 * The command table: each instruction code, sent in a request frame and repeated in its reply
 * frame. Requests that share a reply branch share their code (SET_SN_1 and SET_SN, DEVICE_AUTH and
 * AUTH).
 */
public class PackageUtils {
    // device
    public static final byte[] CMD_DEVICE_GET_INFO = {(byte) 0xA0, 0x01};
    /**
     * With no payload this packs to AA 55 00 02 A0 02 A0: the length 2 covers only the code, and
     * the LRC is 00^02^A0^02 = A0.
     */
    public static final byte[] CMD_GET_BAT = {(byte) 0xA0, 0x02};
    public static final byte[] CMD_GET_HW_VER = {(byte) 0xA0, 0x03};
    public static final byte[] CMD_SET_SN = {(byte) 0xA0, 0x04};
    /**
     * The same array object as CMD_SET_SN, so a reply carrying this code cannot show which of the
     * two names was sent.
     */
    public static final byte[] CMD_SET_SN_1 = CMD_SET_SN;
    public static final byte[] CMD_GET_SN = {(byte) 0xA0, 0x05};
    public static final byte[] CMD_ECHO = {(byte) 0xA0, 0x06};
    public static final byte[] CMD_AUTH = {(byte) 0xA0, 0x07};
    /**
     * An alias of CMD_AUTH, the same array, so both names produce and match identical frames.
     */
    public static final byte[] CMD_DEVICE_AUTH = CMD_AUTH;
    public static final byte[] CMD_OP_BT = {(byte) 0xA0, 0x08};
    public static final byte[] CMD_GET_DEVICE_TIME = {(byte) 0xA0, 0x09};
    public static final byte[] CMD_SET_DEVICE_TIME = {(byte) 0xA0, 0x0A};
    public static final byte[] CMD_TERMINAL_TYPE = {(byte) 0xA0, 0x0B};
    public static final byte[] CMD_SET_MAC = {(byte) 0xA0, 0x0C};
    /**
     * DatahubInit.requestResetMpos sends whatever code it is given with an empty payload, after
     * clearing the parser.
     */
    public static final byte[] CMD_DEVICE_RESET_MPOS = {(byte) 0xA0, 0x0D};
    public static final byte[] CMD_SET_TERMINAL_INFO = {(byte) 0xA0, 0x0E};
    public static final byte[] CMD_GET_TERMINAL_INFO = {(byte) 0xA0, 0x0F};
    // cards
    public static final byte[] CMD_CARD_CHECK = {(byte) 0xA1, 0x01};
    /**
     * The (byte) casts are needed because 0xA1 exceeds 127. It is stored as -95, and the stream
     * writes back its low 8 bits, A1.
     */
    public static final byte[] CMD_CARD_CLOSE = {(byte) 0xA1, 0x02};
    public static final byte[] CMD_CARD_IC_TRACK = {(byte) 0xA1, 0x03};
    public static final byte[] CMD_100P_READ_CARD = {(byte) 0xA1, 0x04};
    public static final byte[] CMD_ENCRYPT_IC_DATA = {(byte) 0xA1, 0x05};
    public static final byte[] CMD_ENCRYPT_IC_K200_DATA = {(byte) 0xA1, 0x06};
    // IC card
    public static final byte[] CMD_ICC_GET_STATE = {(byte) 0xA2, 0x01};
    /**
     * Reply codes come from the parser as fresh copies, so they must be matched with
     * Arrays.equals; == against these constants never holds.
     */
    public static final byte[] CMD_ICC_POWER_ON = {(byte) 0xA2, 0x02};
    public static final byte[] CMD_ICC_SEND_APDU = {(byte) 0xA2, 0x03};
    // display
    public static final byte[] CMD_CLEAN_SCEEN = {(byte) 0xA3, 0x01};
    /**
     * A shorter array here would make pack throw IndexOutOfBoundsException, since it writes two
     * code bytes unconditionally.
     */
    public static final byte[] CMD_SHOW_MULTI_LINE = {(byte) 0xA3, 0x02};
    public static final byte[] CMD_DISPLAY_QRCODE = {(byte) 0xA3, 0x03};
    // update
    public static final byte[] CMD_TERMINAL_UPDATE_APP_FIRMWARE = {(byte) 0xA4, 0x01};
    /**
     * A RequestData with a null payload becomes an empty array, so a bare code still frames with
     * length 2.
     */
    public static final byte[] CMD_DOWNLOAD_FILE = {(byte) 0xA4, 0x02};
    // EMV
    public static final byte[] CMD_TERMINAL_SET_PUBLIC_KEY = {(byte) 0xA5, 0x01};
    /**
     * The payload must stay at 65533 bytes or less so that 2 plus its size fits the two length
     * bytes.
     */
    public static final byte[] CMD_TERMINAL_SET_AID = {(byte) 0xA5, 0x02};
    public static final byte[] CMD_DEVICE_SET_PK_CERTIFICATE = {(byte) 0xA5, 0x03};
    public static final byte[] CMD_PBOC_START_PBOC_OPTION = {(byte) 0xA5, 0x04};
    public static final byte[] CMD_PBOC_START_QPBOC_OPTION = {(byte) 0xA5, 0x05};
    public static final byte[] CMD_PBOC_SECOND_AUTHORIZE = {(byte) 0xA5, 0x06};
    public static final byte[] CMD_TERMINAL_SET_ATTRIBUTE = {(byte) 0xA5, 0x07};
    public static final byte[] CMD_TERMINAL_GET_ATTRIBUTE = {(byte) 0xA5, 0x08};
    // keys and crypto
    public static final byte[] CMD_DEVICE_UPDATE_MASTER_KEY = {(byte) 0xA6, 0x01};
    /**
     * Within 0xA6 the second byte runs 01 through 09 with no gaps.
     */
    public static final byte[] CMD_DEVICE_UPDATE_ENC_MASTER_KEY = {(byte) 0xA6, 0x02};
    public static final byte[] CMD_DEVICE_UPDATE_WORKING_KEY = {(byte) 0xA6, 0x03};
    public static final byte[] CMD_DEVICE_CHECK_MAC = {(byte) 0xA6, 0x04};
    public static final byte[] CMD_DEVICE_DESBYTMSKEY = {(byte) 0xA6, 0x05};
    public static final byte[] CMD_DEVICE_CALCULATION_MAC = {(byte) 0xA6, 0x06};
    public static final byte[] CMD_CHECK_KEY = {(byte) 0xA6, 0x07};
    public static final byte[] CMD_DEVICE_DATA_ENCRYANDDECRYPT = {(byte) 0xA6, 0x08};
    public static final byte[] CMD_GET_TWENTYONE_INFO = {(byte) 0xA6, 0x09};
    // keypad
    public static final byte[] CMD_PERIPHERAL_INPUT_PIN = {(byte) 0xA7, 0x01};
    /**
     * Keypad commands use group byte 0xA7.
     */
    public static final byte[] CMD_PERIPHERAL_INPUT_MONEY = {(byte) 0xA7, 0x02};
    public static final byte[] CMD_PERIPHERAL_INPUT_TEXT = {(byte) 0xA7, 0x03};
    public static final byte[] CMD_WRITE_PIN = {(byte) 0xA7, 0x04};
    // records
    public static final byte[] CMD_RECORD_GET_RECORD = {(byte) 0xA8, 0x01};
    /**
     * Record commands use group byte 0xA8.
     */
    public static final byte[] CMD_RECORD_WRITE_RECORD = {(byte) 0xA8, 0x02};
    public static final byte[] CMD_RECORD_DELETE_RECRD = {(byte) 0xA8, 0x03};
    // printer
    public static final byte[] CMD_PRINT_INIT = {(byte) 0xA9, 0x01};
    /**
     * Printer commands use group byte 0xA9, the last group in this table.
     */
    public static final byte[] CMD_PRINT_INFO = {(byte) 0xA9, 0x02};
    public static final byte[] CMD_PRINT_GET_STATE = {(byte) 0xA9, 0x03};
    public static final byte[] CMD_PRINT_WRITE_CONTENT = {(byte) 0xA9, 0x04};
    public static final byte[] CMD_PRINT_SET_SPACE_LINE = {(byte) 0xA9, 0x05};
    public static final byte[] CMD_PRINT_SET_CONCENTRATION = {(byte) 0xA9, 0x06};
    public static final byte[] CMD_PRINT_MOVING_PAPER = {(byte) 0xA9, 0x07};
}
