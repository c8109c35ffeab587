/*
 * A lazily created, process-wide store of facts about the connected reader and the link. Other
 * code writes them through setters and reads them back; CmdMgr, for example, checks isConnected
 * before an update. The setters store values as given, with no checks. uninit drops only the
 * shared reference, so the next getInstance starts over from defaults, while code still holding
 * the old object keeps seeing its values.
 */
package org.scf4a;

/** What the SDK knows about the connected reader and the link, for the whole process. */
public class ConnSession {
    /**
     * Created by the first getInstance call and replaced only after uninit.
     */
    private static ConnSession instance;

    /**
     * OTHER until a caller sets the machine type.
     */
    private Event.ConnectMachine connectMachine = Event.ConnectMachine.OTHER;
    private String machineCode;
    private String appVersion;
    private String firmwareVersion;
    private int firmwareDownType;
    private int firmwareDownSize;
    private int bluetoothType;
    private int pbocType;
    private String cardNumber;
    private int decimal;
    /**
     * These two are volatile, so a write on one thread is seen by readers on other threads without
     * locking; the other fields have no such guarantee.
     */
    private volatile boolean waitingForReboot;
    private volatile boolean connected;
    private String lastConnectedMAC;
    /**
     * SPP until a caller sets the link type.
     */
    private Event.ConnectType connectType = Event.ConnectType.SPP;

    /**
     * The class lock ensures concurrent first callers all get the same instance.
     */
    public static synchronized ConnSession getInstance() {
        if (instance == null) {
            instance = new ConnSession();
        }
        return instance;
    }

    public synchronized void uninit() {
        // The old object's fields are left untouched; only later getInstance calls see fresh
        // defaults.
        instance = null;
    }

    public Event.ConnectMachine getConnectMachine() {
        return connectMachine;
    }

    public void setConnectMachine(Event.ConnectMachine connectMachine) {
        this.connectMachine = connectMachine;
    }

    /**
     * null until a caller sets it; the same holds for the other String fields here.
     */
    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getFirmwareDownType() {
        return firmwareDownType;
    }

    public void setFirmwareDownType(int firmwareDownType) {
        this.firmwareDownType = firmwareDownType;
    }

    /**
     * Stored as given; 0 until set.
     */
    public int getFirmwareDownSize() {
        return firmwareDownSize;
    }

    public void setFirmwareDownSize(int firmwareDownSize) {
        this.firmwareDownSize = firmwareDownSize;
    }

    /**
     * This field has no getter; isUpgradeSeparately reads it.
     */
    public void setBluetoothType(int bluetoothType) {
        this.bluetoothType = bluetoothType;
    }

    /** pbocType 1: the reader encrypts the card number it reports. */
    public void setPbocType(int pbocType) {
        this.pbocType = pbocType;
    }

    public boolean isEncryCardNumber() {
        // Any other value, including the default 0, gives false.
        return pbocType == 1;
    }

    /** bluetoothType 1: the reader takes the core and the app as separate files. */
    public boolean isUpgradeSeparately() {
        // Any value but 1, including the default 0, gives false.
        return bluetoothType == 1;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Stored as given, with no check of format or length.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getDecimal() {
        return decimal;
    }

    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }

    public boolean isWaitingForReboot() {
        return waitingForReboot;
    }

    /**
     * Stays set until a caller clears it; connecting does not reset it.
     */
    public void setWaitingForReboot(boolean waitingForReboot) {
        this.waitingForReboot = waitingForReboot;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * CmdMgr.onUpdateCore reads this flag, so an update reports ERR_NOT_CONNECT until it is set
     * true.
     */
    public void setIsConnected(boolean connected) {
        this.connected = connected;
    }

    public String getLastConnectedMAC() {
        return lastConnectedMAC;
    }

    /**
     * Kept until overwritten; disconnecting does not clear it.
     */
    public void setLastConnectedMAC(String lastConnectedMAC) {
        this.lastConnectedMAC = lastConnectedMAC;
    }

    /** The link of the last connection. */
    public Event.ConnectType getConnectType() {
        return connectType;
    }

    /**
     * Only the link type stored here changes, and isConnected is not affected.
     */
    public void setConnectType(Event.ConnectType connectType) {
        this.connectType = connectType;
    }
}
