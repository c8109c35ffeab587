/*
 * Turns host requests into device commands by posting RequestData on the default EventBus, and
 * drives app and firmware upgrades over three routes: numbered packets sent with
 * CMD_TERMINAL_UPDATE_APP_FIRMWARE and acknowledged through ResultUpdateAppFirmware events, a
 * header-then-chunks download over CMD_DOWNLOAD_FILE answered through ResultVarL0 events, and
 * hand-off to CmdMgr, whose results come back as OtaEvent.OtaResult. The start methods fill shared
 * fields (fileBean, chunkSize, chunkIndex, totalChunks, progress, formatter1) that the event
 * handlers then read and advance, so a second transfer started mid-way would overwrite the first
 * one's state. In separate-upgrade mode an Rx chain releases the unpacked files one at a time,
 * gated by values pushed into stateSubject after a file finishes or after the device reconnects
 * following a core reboot. Outcomes reach CallBackDeviceInterface as integer codes and
 * UpdateProgress updates.
 */
package com.dorvovan.oaf.mpos;

import android.graphics.Bitmap;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.ConstUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.FileUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.ZipUtils;
import com.dorvovan.oaf.apiv2.CallBackDeviceInterface;
import com.dorvovan.oaf.apiv2.RequestDeviceInterface;
import com.dorvovan.oaf.device.IProcess;
import com.dorvovan.oaf.device.MultiLineAttributes;
import com.dorvovan.oaf.device.MultiLineTransBytes;
import com.dorvovan.oaf.device.Param1Var;
import com.dorvovan.oaf.device.PrinterData;
import com.dorvovan.oaf.device.ResultUpdateAppFirmware;
import com.dorvovan.oaf.device.ResultVarL0;
import com.dorvovan.oaf.device.UpdateAppFirmwareBean;
import com.dorvovan.oaf.device.UpdateProgress;
import com.dorvovan.oaf.mpos.upgrade.FirmwareFile;
import com.dorvovan.oaf.mpos.upgrade.FirmwareFile.FileType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import oaf.datahub.DatahubInit;
import oaf.datahub.protocol.CmdMgr;
import oaf.datahub.protocol.OtaEvent;
import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

import org.scf4a.ConnSession;
import org.scf4a.Event;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * 设备主动请求设备API, 提供设备主动请求的方法实现
 */
public class DeviceAPI implements RequestDeviceInterface, IProcess {
    /**
     * Result code handed to onReceiveUpdateCore, through errorCode, when the header-based download
     * cannot read the file size or the file name is longer than 20 bytes.
     */
    private final static int ERROR_DOWNLOAD_CODE = -1;

    /**
     * Receives every result code and progress update; it is set only through setCallback and must
     * be set before any upgrade starts, since only beginFileTransfer checks it for null.
     */
    private CallBackDeviceInterface callback;

    /**
     * Static, so it is shared by all instances; the constructor replaces it and unRegister removes
     * it from the bus.
     */
    private static DeviceCallbackDispatcher eventSubscriber;
    /**
     * File length divided by chunkSize, rounded up; compared with chunkIndex to decide when the
     * final, possibly shorter, chunk goes out.
     */
    private int totalChunks = 1;
    /**
     * Reused progress object that the event handlers keep updating; the start methods replace it
     * so values from an earlier run are not carried over.
     */
    private UpdateProgress progress;
    private File updateFile;
    private FileBean fileBean;
    /**
     * Stays 1 until the normal packet path gets a successful final acknowledgement; it is used
     * both as the progress state and as the failure result code.
     */
    private int errorState = 1;


    /**
     * Starts as -1 and is only read, so the header download reports -1 for its early failures.
     */
    private int errorCode = ERROR_DOWNLOAD_CODE;
    //每包字节数
    private int chunkSize = 1024;
    /**
     * 1-based chunk number. In the packet path it names the chunk just sent; in the header path it
     * is advanced right after sending, so it names the next chunk to send.
     */
    private int chunkIndex = 1;
    /**
     * Packet count over every file of a separate upgrade, derived from totalFileSize in
     * prepareTransfer; used with sentCount as the progress denominator in that mode only.
     */
    private double progressPacketTotal;
    /**
     * 计数包数，为进度提供数据
     */
    private int sentCount = 1;


    /**
     * Progress is routed through this IProcess reference, which by default is this instance's own
     * updateProgress.
     */
    private IProcess processor = this;

    /**
     * Most recently constructed instance, kept so the static unRegister can remove it from the
     * bus.
     */
    private static DeviceAPI current;

    /**
     * Each new instance replaces the static dispatcher, unregistering the old one, so only the
     * most recently built DeviceAPI's dispatcher gets callback updates. Registration is checked
     * first because EventBus throws if a subscriber is registered twice.
     */
    public DeviceAPI() {
        if (eventSubscriber != null)
            EventBus.getDefault().unregister(eventSubscriber);
        eventSubscriber = new DeviceCallbackDispatcher();
        if (!EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().register(eventSubscriber);
        // Registering the instance itself is what delivers ResultUpdateAppFirmware, ResultVarL0,
        // InnerEvent and OtaResult events to the onEvent methods below; with greenrobot EventBus,
        // onEvent methods run on the posting thread and onEventMainThread on the main thread.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Recorded last, so unRegister acts on this newest instance.
        current = this;
    }

    /**
     * Removes both the newest dispatcher and the newest instance from the bus; after this no
     * device results reach the handlers until a new DeviceAPI is built.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(eventSubscriber);
        EventBus.getDefault().unregister(current);
    }

    /**
     * A null argument tears down the registrations instead of clearing the field. A non-null one
     * is stored and handed to the dispatcher, which is re-registered if unRegister had removed it;
     * the instance itself is not re-registered here.
     */
    public void setCallback(CallBackDeviceInterface callbackArg) {
        if (callbackArg == null) {
            unRegister();
            return;
        }
        callback = callbackArg;
        eventSubscriber.setDeviceCallback(callback);
        if (!EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().register(eventSubscriber);
    }

    /**
     * 终端下发命令给单片机
     *
     * @param cmd  指令码
     * @param body 要传输的数据
     */
    private void sendCommand(byte[] cmd, byte[] body) {
        // The command and body are wrapped as one RequestData and posted; replies come back as
        // separate events, not as a return value.
        EventBus.getDefault().post(new RequestData(cmd, body));
    }

    /**
     * 设备信息获取
     */
    @Override
    public void requestDeviceInfo() {
        // This request carries an empty body, only the command code.
        sendCommand(PackageUtils.CMD_DEVICE_GET_INFO, new byte[0]);
    }

    /**
     * 设备复位
     */
    @Override
    public void requestResetMPos() {
        // Reset goes straight to DatahubInit instead of being posted as a RequestData.
        DatahubInit.getInstance().requestResetMpos(PackageUtils.CMD_DEVICE_RESET_MPOS);
    }

    /**
     * 清屏
     */
    @Override
    public void requestCleanScreen() {
    }

    /**
     * 设置待机显示内容
     *
     * @param content 要设置的待机显示内容
     */
    @Override
    public void onRequestSetDefaultDisplay(String content) {

    }

    /**
     * 多行显示
     *
     * @param attr 要显示的文字相关属性
     */
    @Override
    public void onShowMultiLine(MultiLineAttributes attr) {
        // MultiLineTransBytes serializes the text attributes into the command body.
        sendCommand(PackageUtils.CMD_SHOW_MULTI_LINE, MultiLineTransBytes.toBytes(attr));
    }

    /**
     * 请求获取电池信息
     */
    @Override
    public void onRequestBatteryState() {
        // This request carries an empty body, only the command code.
        sendCommand(PackageUtils.CMD_GET_BAT, new byte[0]);
    }

    /**
     * 请求设置sn
     *
     * @param appID 要设置的appID
     * @param sn    要设置的sn
     */
    @Override
    public void onRequestSetSn(String appID, String sn) {
        byte[] cmd = PackageUtils.CMD_SET_SN_1;
        // String.getBytes() with no charset uses the platform default charset, so non-ASCII IDs
        // take more than one byte per character.
        byte[] appIDByte = appID.getBytes();
        int appIDLen = appIDByte.length;
        byte[] snByte = sn.getBytes();
        int snLen = snByte.length;
        // The body is [appID length][appID bytes][sn length][sn bytes]; for appID "AB" and sn
        // "123" it is 7 bytes: 02 'A' 'B' 03 '1' '2' '3'.
        byte[] body = new byte[1 + appIDLen + 1 + snLen];
        // The cast keeps only the low 8 bits of the length, so each length prefix can only express
        // 0 to 255.
        body[0] = (byte) appIDLen;
        System.arraycopy(appIDByte, 0, body, 1, appIDLen);
        body[1 + appIDLen] = (byte) snLen;
        System.arraycopy(snByte, 0, body, 1 + appIDLen + 1, snLen);
        sendCommand(cmd, body);
    }

    /**
     * 请求获取sn
     */
    @Override
    public void onRequestGetSn() {
        sendCommand(PackageUtils.CMD_GET_SN, new byte[0]);
    }

    /**
     * Starts an app and firmware upgrade. A .zip is unpacked into ConstUtils.UNZIPPATH; in
     * separate-upgrade mode the whole directory goes to loadAndStartUpdate, otherwise ZipUtils
     * chooses one file by machine code. The route then follows firmwareDownType: 1 hands the file
     * to CmdMgr, any other non-zero value uses packet transfer, and 0 falls back to the machine
     * type (K100 to CmdMgr, others packet transfer). A path not ending in .zip is used as given.
     * Unpacking and selection failures report result 1.
     */
    @Override
    public void onUpdatePosAppAndFirmware(String filePath) {
        LogUtils.debug("onUpdatePosAppAndFirmware path：{},type:{}", filePath, ConnSession.getInstance().getConnectMachine());
        // A fresh progress object is needed before either route runs, because the ack and OTA
        // handlers write into it.
        this.progress = new UpdateProgress();

        if (filePath.endsWith(".zip")) {
            try {
                // The target directory is cleared first, so only files from this package can be
                // found after unpacking.
                FileUtils.deleteDir(ConstUtils.UNZIPPATH);
                boolean flag = ZipUtils.unzipFile(filePath, ConstUtils.UNZIPPATH);
                if (!flag) {
                    LogUtils.error("解压失败");
                    callback.onReceiveUpdatePosAppAndFirmware(1);
                    return;
                }

                // The connected machine's code is what ZipUtils uses to pick the matching file out
                // of the unpacked package.
                String terminalCode = ConnSession.getInstance().getMachineCode();
                //走分离升级流程
                if(ConnSession.getInstance().isUpgradeSeparately()){
                    LogUtils.debug("走分离升级流程");
                    // Returns before single-file selection, so in this mode every unpacked file is
                    // considered, not just the one matching the machine code.
                    loadAndStartUpdate(ConstUtils.UNZIPPATH);
                    return;
                }
                // An empty result means the package held no file for this machine, which is
                // reported as result 1.
                filePath = ZipUtils.getDownLoadFilePath(ConstUtils.UNZIPPATH, terminalCode);
                if (TextUtils.isEmpty(filePath)) {
                    callback.onReceiveUpdatePosAppAndFirmware(1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            }
        }

        // Note the mapping here: type 1 means CmdMgr, while onUpdateCore treats type 1 as the
        // header-based download.
        if (ConnSession.getInstance().getFirmwareDownType()!=0){
            if(1==ConnSession.getInstance().getFirmwareDownType()){
                //交由CmdMgr下载升级
                CmdMgr.getInstance().onUpdateCore(filePath);
            }else{
                //分包下载流程
                prepareTransfer(filePath);
            }
        }else{
            // With no configured type, only K100 goes through CmdMgr; every other machine type
            // uses packet transfer.
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) {
                //交由CmdMgr下载升级
                CmdMgr.getInstance().onUpdateCore(filePath);
            } else {
                //分包下载流程
                prepareTransfer(filePath);
            }
        }


    }

    /**
     * Builds the separate-upgrade pipeline: load the unpacked files, drop the ones not needed,
     * sort by type, then emit them one at a time. zipWith pairs the n-th file with the n-th true
     * pushed into stateSubject, so a file is released only when the previous one finished
     * (scheduleNextFile) or the device came back after a core reboot (ResumeDownloadEvent). Each
     * released file goes to prepareTransfer. No files left, or any error, reports result 1.
     */
    private void loadAndStartUpdate(final String path) {
        // Counters shared with the ack handler restart for the new package; sentCount is reset
        // only here, so it keeps counting across files.
        sentCount = 1;
        progressPacketTotal = 0;
        totalFileSize = 0;

        // A new subject per run, because the previous run's subject was completed in
        // doOnTerminate.
        stateSubject = BehaviorSubject.create();
        updateSubscription = Observable.fromCallable(new Func0<List<FirmwareFile>>() {
            @Override
            public List<FirmwareFile> call() {
                // The full list is kept before filtering, so the resume handler can check core
                // versions against every loaded file.
                fileEntries = FirmwareFile.load(path);
                return fileEntries;
            }
        }).flatMap(new Func1<List<FirmwareFile>, Observable<? extends FirmwareFile>>() {
            @Override
            public Observable<? extends FirmwareFile> call(List<FirmwareFile> firmwareFiles) {
                return Observable.from(firmwareFiles);
            }
        }).filter(new Func1<FirmwareFile, Boolean>() {
            @Override
            public Boolean call(FirmwareFile file) {
                boolean shouldUpdate = true;

                // Builds a string of 17 'F' characters; an app version that is empty or contains
                // it, ignoring case, is handled as the no-app state.
                String version = "";
                for (int index = 0; index < 17; index++) {
                    version = version + "F";
                }
                boolean noApp = TextUtils.isEmpty(ConnSession.getInstance().getAppVersion()) || ConnSession.getInstance().getAppVersion().toUpperCase().contains(version);

                // In the no-app state, resource files are skipped, and a core file is skipped when
                // its version already equals the device firmware version.
                if (noApp && FileType.RES.equals(file.getType())) {
                    LogUtils.debug("无应用状态，跳过资源文件升级");
                    shouldUpdate = false;
                } else if (noApp && FileType.CORE.equals(file.getType())
                        && file.getVersion().equalsIgnoreCase(ConnSession.getInstance().getFirmwareVersion())) {
                    LogUtils.debug("无应用状态，Core版本相同，跳过Core文件升级");
                    shouldUpdate = false;
                } else {
                    // Only files that pass add their size to totalFileSize; if the size cannot be
                    // read the trace is printed and the file is still kept, adding nothing.
                    try {
                        totalFileSize = totalFileSize + FileOperation.getFileSizes(new File(file.getPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return shouldUpdate;
            }
        }).toSortedList(new Func2<FirmwareFile, FirmwareFile, Integer>() {
            @Override
            public Integer call(FirmwareFile firmwareFile, FirmwareFile firmwareFile2) {
                // Ascending by FileType ordinal, so the enum's declaration order decides the
                // upgrade order of the file types.
                return firmwareFile.getType().ordinal() - firmwareFile2.getType().ordinal();
            }
        }).flatMap(new Func1<List<FirmwareFile>, Observable<? extends FirmwareFile>>() {
            @Override
            public Observable<? extends FirmwareFile> call(List<FirmwareFile> firmwareFiles) {
                return Observable.from(firmwareFiles);
            }
        }).zipWith(stateSubject, new Func2<FirmwareFile, Boolean, FirmwareFile>() {
            @Override
            public FirmwareFile call(FirmwareFile file, Boolean aBoolean) {
                return file;
            }
        }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                stateSubject.onCompleted();
            }
        }).doOnSubscribe(new Action0() {
            // doOnSubscribe runs before zipWith subscribes to stateSubject; a BehaviorSubject
            // replays this latest true to that later subscriber, which releases the first file.
            @Override
            public void call() {
                stateSubject.onNext(true);
            }
        }).doOnNext(new Action1<FirmwareFile>() {
            @Override
            public void call(FirmwareFile firmwareFile) {
                // The ack handler reads currentFile to tell a core file from the others, and
                // scheduleNextFile reads its delay.
                currentFile = firmwareFile;
                LogUtils.debug("当前文件配置 {}", currentFile);
            }
        }).switchIfEmpty(Observable.<FirmwareFile>error(new IllegalArgumentException("无升级文件或无需升级"))).subscribe(new Action1<FirmwareFile>() {
            @Override
            public void call(FirmwareFile firmwareFile) {
                // Only starts the transfer; finishing it and releasing the next file happen in
                // onEvent(ResultUpdateAppFirmware).
                prepareTransfer(firmwareFile.getPath());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Also reached by the OperationCanceledException raised by the resume and
                // cancel-reconnect handlers.
                LogUtils.error("升级错误，原因 {}", throwable.getMessage());
                callback.onReceiveUpdatePosAppAndFirmware(1);
            }
        });
    }

    /**
     * Picks the chunk size, then starts the packet transfer. firmwareDownSize 1 gives 512, any
     * other non-zero value 1024; with 0, K100S gives 512 and other machines 1024.
     */
    private void prepareTransfer(String filePath) {
        // Each file restarts at chunk 1, while sentCount keeps counting across files.
        chunkIndex = 1;

        //不为0时按配置：1就是512，其它1024
        if (ConnSession.getInstance().getFirmwareDownSize()!=0){
            if(1==ConnSession.getInstance().getFirmwareDownSize()){
                this.chunkSize=512;
            }else{
                this.chunkSize = 1024;
            }
        }else{
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100S) {
                this.chunkSize = 512;
            } else {
                this.chunkSize = 1024;
            }
        }

        ConnSession.getInstance().getFirmwareVersion();
        // Integer ceiling division; for 3000 bytes at 1024 this is (3000 + 1023) / 1024 = 3. It
        // uses the total of all files, not this file's length.
        progressPacketTotal = (totalFileSize + chunkSize - 1) / chunkSize;
        beginFileTransfer(filePath);
    }

    /**
     * Starts a core update. firmwareDownType 1 uses the header-based download with 208 as the file
     * type byte, any other non-zero value hands off to CmdMgr; with 0, connectMachine 1 uses the
     * header download, 2 uses CmdMgr, and any other value does nothing.
     */
    @Override
    public void onUpdateCore(String filePath, int connectMachine) {
        progress = new UpdateProgress();

        if (ConnSession.getInstance().getFirmwareDownType()!=0){
            if(1==ConnSession.getInstance().getFirmwareDownType()){
                //通过命令进行下载升级
                sendUpdateHeader(208, filePath);
            }else{
                //交由CmdMgr下载升级
                CmdMgr.getInstance().onUpdateCore(filePath);
            }
        }else{
            if (connectMachine==1){
                //通过命令进行下载升级
                sendUpdateHeader(208, filePath);
            }else if (connectMachine==2){
                //交由CmdMgr下载升级
                CmdMgr.getInstance().onUpdateCore(filePath);
            }
        }
    }

    /**
     * print part
     */
    @Override
    public void requestPosDataAndTime() {
    }

    /**
     * This and the following printer and download requests down to onRequestSetWriteBitmapContent
     * have empty bodies, so calling them sends nothing.
     */
    @Override
    public void onRequestInitPrinter() {
    }

    @Override
    public void onRequestPrintWriteContent(byte[] bmpData, int type) {

    }

    @Override
    public void onRequestPrintMovingPaper(int dots, int lines) {
    }

    @Override
    public void onRequestStartPrint(List<PrinterData> printerDatas) {
    }

    @Override
    public void onRequestPrintState() {
    }

    @Override
    public void printSetConcentration(int level) {
    }

    @Override
    public void onRequestDownloadFile(int type, String filePath) {
    }

    @Override
    public void onRequestSetSpacingOfLine(int distance) {
    }

    @Override
    public void onRequestSetWriteTextContent(List<PrinterData> printerDatas, String content, int fontSize, int align, boolean isBlod, boolean isBold) {
    }

    @Override
    public void onRequestSetWriteBitmapContent(List<PrinterData> printerDatas, Bitmap bitmap, int align) {
    }

    /**
     * Formats progress as "00.00" with US symbols, so the decimal separator is always '.' and
     * Double.parseDouble can read the text back on any device locale; it is created in
     * beginFileTransfer and sendUpdateHeader and must exist before a handler formats progress.
     */
    private DecimalFormat formatter1;
    private List<FirmwareFile> fileEntries;
    /**
     * Carries the go signals that zipWith in loadAndStartUpdate pairs with files; an error pushed
     * into it ends the whole separate upgrade.
     */
    private BehaviorSubject<Boolean> stateSubject;
    /**
     * Set by waitForReboot; unsubscribing it stops the reconnect attempts and clears the
     * waiting-for-reboot flag.
     */
    private Subscription reconnectSubscription;
    /**
     * Its isUnsubscribed state tells the ack handler whether the file chain is still running.
     */
    private Subscription updateSubscription;
    /**
     * File being sent in a separate upgrade, as last emitted by the chain.
     */
    private FirmwareFile currentFile;

    /**
     * Sum of the sizes of the files kept by the filter; read by prepareTransfer.
     */
    private int totalFileSize;

    /**
     * 下载请求/应答状态
     */
    private static final int STATE_FILEBEAN_DOWNLOAD = 1;
    /**
     * These values serve as the request state byte in sendUpdatePacket, as the ack state in
     * ResultUpdateAppFirmware, and as transferPhase values.
     */
    private static final int STATE_DOWNLOAD_CONTENT = 2;
    private static final int STATE_DOWNLOAD_FINISHED = 3;

    /**
     * 总包数，用于计算进度
     */
    private double progressTotal;
    /**
     * Phase of the header-based download handled by onEvent(ResultVarL0). It moves from 1 to 2 to
     * 3; sendUpdateHeader sets it back to 1 for each download.
     */
    private int transferPhase = STATE_FILEBEAN_DOWNLOAD;


    /**
     * Starts the packet transfer of one file: reads its length, computes the chunk count, rejects
     * files under 10 chunks or not ending in .bin, then sends chunk 1 with state 1. The device's
     * reply arrives as ResultUpdateAppFirmware and drives the remaining chunks.
     */
    private void beginFileTransfer(String filePath) {
        if (callback == null) {
            // Returns silently when no callback is set, so nothing is sent and nothing is
            // reported.
            return;
        }

        // Each file starts as not yet finished.
        errorState = 1;
        updateFile = new File(filePath);
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(filePath);
            fileBean.setFileName(updateFile.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(updateFile));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceiveUpdatePosAppAndFirmware(errorState);
            return;
        }

        // Ceiling division: 10240 bytes at 1024 gives 10 chunks and proceeds, while 9000 bytes
        // gives 9 and is rejected just below.
        totalChunks = (fileBean.getFileLength() + chunkSize - 1) / chunkSize;
        LogUtils.debug("总包数 {}", totalChunks);
        progressTotal = totalChunks;
        // Rejected with errorState, which is still 1 at this point.
        if (totalChunks < 10) {
            callback.onReceiveUpdatePosAppAndFirmware(errorState);
            return;
        }

        // The extension is checked only after the size check.
        if (!fileBean.getFileName().endsWith(".bin")) {
            callback.onReceiveUpdatePosAppAndFirmware(1);
            return;
        }

        formatter1 = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The first packet carries a full chunkSize of data; its acknowledgement arrives with
        // state 1.
        sendUpdatePacket(1, FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize));
    }

    /**
     * Stops the reconnect attempts, which also clears the waiting-for-reboot flag, then checks the
     * core version the device now reports against every loaded core file. A mismatch fails the
     * whole chain; otherwise one true releases the next file.
     */
    public void onEvent(InnerEvent.ResumeDownloadEvent event) {
        LogUtils.debug("收到继续下载事件");
        reconnectSubscription.unsubscribe();
        for (FirmwareFile file : fileEntries) {
            if (FileType.CORE.equals(file.getType()) && !file.getVersion().equalsIgnoreCase(ConnSession.getInstance().getFirmwareVersion())) {
                LogUtils.error("core版本不一致，core升级失败");
                stateSubject.onError(new OperationCanceledException("core版本不一致"));
                return;
            }
        }
        stateSubject.onNext(true);
    }

    /**
     * Stops the reconnect attempts and fails the chain; the chain's error handler then reports
     * result 1.
     */
    public void onEvent(InnerEvent.CancelReconnectEvent event) {
        LogUtils.debug("收到取消自动重连事件");
        reconnectSubscription.unsubscribe();
        stateSubject.onError(new OperationCanceledException("用户已手动连接蓝牙"));
    }


    /**
     * Ack handler for packet transfers. In separate mode progress is sentCount over
     * progressPacketTotal and a final ack either moves to the next file, waits for a core reboot,
     * or reports the end; in normal mode progress is chunkIndex over progressTotal and the next
     * step follows the acknowledged state. A null result reports 1 and a respond code other than
     * "00" reports 2.
     */
    public void onEvent(ResultUpdateAppFirmware result) {
        if(ConnSession.getInstance().isUpgradeSeparately()){
            if (result == null) {
                progress.setState(1);
                // progressPacketTotal is a double, so the division is not truncated; sentCount 5
                // of 40 gives 12.5, formatted as "12.50" and parsed back to 12.5.
                progress.setProgress(Double.parseDouble(formatter1.format(sentCount / progressPacketTotal * 100)));
                processor.updateProgress(progress);
                LogUtils.error("收不到响应包");
                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            } else {
                LogUtils.debug("第 {} 包, 响应状态 {}, 响应码 {}", chunkIndex, result.getRespondState(), result.getRespondCode());
                if ("00".equals(result.getRespondCode())) {
                    progress.setState(0);
                    progress.setProgress(Double.parseDouble(formatter1.format(sentCount / progressPacketTotal * 100)));
                    processor.updateProgress(progress);
                    // A state-3 ack means the device accepted this file's final chunk.
                    if (result.getRespondState() == STATE_DOWNLOAD_FINISHED) {
                        // While the file chain is still subscribed, more files may follow; once it
                        // has finished emitting and unsubscribed, the final ack falls through to
                        // the 100% report and result 0.
                        if (!updateSubscription.isUnsubscribed()) {
                            //不是Core文件，直接下一个
                            if (!FileType.CORE.equals(currentFile.getType())) {
                                // A non-core file lets the next file start after its configured
                                // delay.
                                scheduleNextFile();
                                return;
                            } else {
                                // A core file makes the device restart, so the next file waits
                                // until reconnection succeeds.
                                waitForReboot();
                                return;
                            }
                        }

                        progress.setState(0);
                        progress.setProgress(100);
                        processor.updateProgress(progress);
                        LogUtils.debug("文件全部下载完成");
                        callback.onReceiveUpdatePosAppAndFirmware(0);
                    } else {
                        // chunkIndex restarts per file, while sentCount keeps counting across
                        // files for overall progress.
                        chunkIndex++;
                        sentCount++;
                        // The final chunk is sent with state 3 so the device knows the file is
                        // complete.
                        if (chunkIndex == totalChunks) {
                            //是否整除，整除的话最后一包大小是一样的
                            byte[] buf;
                            if (0 == fileBean.getFileLength() % chunkSize) {
                                buf = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize);
                            } else {
                                // For 2500 bytes at 1024 there are 3 chunks, and the last holds
                                // 2500 - 2 * 1024 = 452 bytes.
                                buf = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, fileBean.getFileLength() - (totalChunks - 1) * chunkSize, chunkSize);
                            }
                            sendUpdatePacket(STATE_DOWNLOAD_FINISHED, buf);
                        } else {
                            byte content[] = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize);
                            sendUpdatePacket(STATE_DOWNLOAD_CONTENT, content);
                        }
                    }
                } else {
                    // Any respond code other than "00" stops the transfer with result 2; no
                    // further chunk is sent.
                    callback.onReceiveUpdatePosAppAndFirmware(2);
                }
            }
        }else{
            //普通升级
            if (result == null) {
                progress.setState(1);
                // progressTotal is a double, so chunk 3 of 40 gives 7.5 rather than 0.
                progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                processor.updateProgress(progress);

                callback.onReceiveUpdatePosAppAndFirmware(1);
                return;
            } else {

                LogUtils.debug("第 {} 包, 响应状态 {}, 响应码 {}", chunkIndex, result.getRespondState(), result.getRespondCode());
                // The ack for chunk 1 always sends chunk 2 as a content packet; because
                // beginFileTransfer rejects files under 10 chunks, chunk 2 is never the last one.
                if (result.getRespondState() == STATE_FILEBEAN_DOWNLOAD) {
                    if (!result.getRespondCode().equals("00")) {

                        callback.onReceiveUpdatePosAppAndFirmware(2);
                    } else {
                        progress.setState(0);
                        progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                        processor.updateProgress(progress);

                        chunkIndex++;
                        byte[] content = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize);
                        sendUpdatePacket(STATE_DOWNLOAD_CONTENT, content);

                    }
                } else if (result.getRespondState() == STATE_DOWNLOAD_CONTENT) {
                    if (!result.getRespondCode().equals("00")) {
                        callback.onReceiveUpdatePosAppAndFirmware(2);
                    } else {
                        progress.setState(0);
                        progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                        processor.updateProgress(progress);

                        // chunkIndex now names the chunk about to be sent.
                        chunkIndex++;

                        if (chunkIndex == totalChunks) {
                            //是否整除，整除的话最后一包大小是一样的
                            byte[] readBytes;
                            if (0 == fileBean.getFileLength() % chunkSize) {
                                readBytes = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize);
                            } else {
                                readBytes = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, fileBean.getFileLength() - (totalChunks - 1) * chunkSize, chunkSize);
                            }
                            // Whichever way the final chunk is read, it goes out with state 3.
                            sendUpdatePacket(STATE_DOWNLOAD_FINISHED, readBytes);

                        } else {
                            byte[] content = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, chunkSize, chunkSize);
                            sendUpdatePacket(STATE_DOWNLOAD_CONTENT, content);
                        }
                    }
                } else if (result.getRespondState() == STATE_DOWNLOAD_FINISHED) {
                    if (!result.getRespondCode().equals("00")) {
                        callback.onReceiveUpdatePosAppAndFirmware(2);
                    } else {
                        // errorState becomes 0 only after a successful final acknowledgement.
                        // beginFileTransfer sets it back to 1 for each new file.
                        errorState = 0;
                        progress.setState(errorState);
                        // chunkIndex equals totalChunks here, so progress is 100; for 10 of 10
                        // this gives 100.00, and with state 0 updateProgress also reports result 0
                        // in this mode.
                        progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                        processor.updateProgress(progress);
                    }
                } else {
                    // An unknown ack state reports errorState, 1 unless the final ack already
                    // succeeded, both as progress state and as the result.
                    progress.setState(errorState);
                    progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                    processor.updateProgress(progress);

                    callback.onReceiveUpdatePosAppAndFirmware(errorState);
                    return;
                }
            }




        }

    }

    /**
     * Waits the current file's delay in milliseconds, then pushes one true so zipWith releases the
     * next file; Observable.timer runs on RxJava's computation scheduler by default, so the next
     * transfer starts on that thread.
     */
    private void scheduleNextFile() {
        Observable.timer(currentFile.getDelay(), TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                LogUtils.debug("发起下一个文件下载事件");
                stateSubject.onNext(true);
            }
        });
    }

    /**
     * Attempts reconnection while the device restarts after a core upgrade: first after 5 seconds,
     * then every 4 seconds. The waiting flag is set on subscribe and cleared on unsubscribe. A
     * ResumeDownloadEvent or CancelReconnectEvent stops it; otherwise a timeout disconnects and
     * reports result 1.
     */
    private void waitForReboot() {
        reconnectSubscription = Observable.interval(5, 4, TimeUnit.SECONDS).takeWhile(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                // Ticks 0 to 14 pass (14 * 4 = 56 < 60) and tick 15 fails, so at most 15 attempts
                // are made, the last about 61 seconds after the start.
                return aLong * 4 < 60;
            }
        }).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                LogUtils.debug("置起等待重启标志");
                ConnSession.getInstance().setWaitingForReboot(true);
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                LogUtils.debug("清除等待重启标志");
                ConnSession.getInstance().setWaitingForReboot(false);
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                LogUtils.debug("发起自动重连尝试{}次", aLong + 1);
                // Each attempt reconnects to the last MAC with the same connect type and machine
                // as the current session.
                EventBus.getDefault().post(new Event.Connect(ConnSession.getInstance().getLastConnectedMAC(),
                        ConnSession.getInstance().getConnectType(), false, ConnSession.getInstance().getConnectMachine()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.error("自动重连异常");
                callback.onReceiveUpdatePosAppAndFirmware(1);
            }
        }, new Action0() {
            @Override
            public void call() {
                LogUtils.error("等待core重启自动重连超时");
                // Reached only when all attempts passed without a resume or cancel event; the link
                // is dropped before failure is reported.
                EventBus.getDefault().post(new Event.DisConnect(ConnSession.getInstance().getConnectType()));
                callback.onReceiveUpdatePosAppAndFirmware(1);
            }
        });
    }

    /**
     * Frames one chunk: the request state byte and the data, prefixed by the first two bytes of
     * its BCD length, are packed by Param1Var and posted with CMD_TERMINAL_UPDATE_APP_FIRMWARE.
     * The device's acknowledgement comes back as a ResultUpdateAppFirmware event.
     */
    private void sendUpdatePacket(final int requestState, byte[] content) {
        final byte[] CMD = PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE;
        UpdateAppFirmwareBean updateAppFirmwareBean = new UpdateAppFirmwareBean(requestState, content);

        byte[] fileContent = updateAppFirmwareBean.getContent();
        // Two extra bytes at the front hold the length prefix.
        byte[] sendContent = new byte[fileContent.length + 2];
        byte[] lenBytes = ByteUtils.int2BCDByteArray(fileContent.length);
        sendContent[0] = lenBytes[0];
        sendContent[1] = lenBytes[1];
        System.arraycopy(fileContent, 0, sendContent, 2, fileContent.length);
        Param1Var param = new Param1Var((byte) updateAppFirmwareBean.getRequestState(), sendContent);
        byte[] sendBuf = param.toBytes();
        sendCommand(CMD, sendBuf);
    }

    /**
     * Forwards every update to the callback. In normal mode, state 0 with progress truncated to
     * 100 also reports the final result 0; 99.99 truncates to 99 and does not. Separate mode
     * reports its own final result in the ack handler.
     */
    @Override
    public void updateProgress(UpdateProgress progress) {
        LogUtils.debug("update Progress result {} ", progress.getProgress() + "%");
        callback.onReceiveProcess(progress);
        if (100 == (int) progress.getProgress() && 0 == progress.getState()) {
            if (!ConnSession.getInstance().isUpgradeSeparately()){
                //分离升级单独在处理
                callback.onReceiveUpdatePosAppAndFirmware(0);
            }
        }
    }

    /**
     * 发送文件下载请求头
     */
    private void sendUpdateHeader(int fileType, String filePath) {
        // Each header download restarts at phase 1 and chunk 1; chunkSize is not set here, so it
        // keeps its default of 1024 or whatever the last prepareTransfer chose.
        transferPhase = STATE_FILEBEAN_DOWNLOAD;
        chunkIndex = 1;
        updateFile = new File(filePath);
        progress = new UpdateProgress();
        formatter1 = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(filePath);
            fileBean.setFileName(updateFile.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(updateFile));
            LogUtils.debug("文件大小: {}", FileOperation.getFileSizes(updateFile));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReceiveUpdateCore(errorCode);
            return;
        }

        // 30 bytes: 1 + 4 fixed bytes, a 20-byte file name, 4 length bytes and 1 file type byte.
        byte[] sendBuffer = new byte[1 + 4 + 20 + 4 + 1];
        byte[] sendBufferFileName = new byte[20];
        byte[] fileNameBytes;
        byte[] bufferFileLength;

        fileNameBytes = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        bufferFileLength = ByteUtils.int2ByteArray(fileBean.getFileLength());
        int index = 0;


        // The name field is fixed at 20 bytes, so longer names are rejected with errorCode instead
        // of being cut.
        if (fileNameBytes.length > 20) {
            LogUtils.debug("下载的文件名称过长");
            callback.onReceiveUpdateCore(errorCode);
            return;
        }
        // Shorter names leave the rest of the 20-byte field as zeros.
        System.arraycopy(fileNameBytes, 0, sendBufferFileName, 0, fileNameBytes.length);


        sendBuffer[0] = 0x01;
        sendBuffer[1] = 0x00;
        sendBuffer[2] = 0x00;
        sendBuffer[3] = 0x00;
        sendBuffer[4] = 0x25;

        int index1 = 5;
        // Fills bytes 5 to 24 with the name field.
        for (index = 0; index < 20; index++) {
            sendBuffer[index1] = sendBufferFileName[index];
            index1++;
        }


        // Fills bytes 25 to 28 with the first four bytes from int2ByteArray.
        for (index = 0; index < 4; index++) {
            sendBuffer[index1] = bufferFileLength[index];
            index1++;
        }

        // Byte 29 carries the file type passed in by the caller.
        sendBuffer[index1] = (byte) fileType;

        LogUtils.debug("downfile : {}", ByteUtils.byteArray2HexStringWithSpace(sendBuffer));

        // The reply comes back as a ResultVarL0 event, handled in the phase just set.
        onDownloadFileToPOS(sendBuffer);
    }

    /**
     * 下载文件阶段
     *
     * @param response 返回接口
     */
    public void onEvent(ResultVarL0 response) {
        // Phase machine for the header download. Phase 1 needs a 24-byte reply with bytes 0 and 2
        // equal to 0x01; any other non-null reply sends nothing and leaves the phase unchanged. A
        // file no longer than chunkSize is sent in one packet and goes to phase 3; a longer one
        // sends chunk 1 and goes to phase 2. Phase 2 sends one chunk per reply without reading it,
        // and phase 3 reads the device's final result.
        if (transferPhase == STATE_FILEBEAN_DOWNLOAD) {
            if (response == null) {
                progress.setState(1);
                progress.setProgress(0);
                processor.updateProgress(progress);

                callback.onReceiveUpdateCore(1);
                return;
            } else {
                LogUtils.debug("下载开始...............");
                byte[] buf = response.getVar();
                LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(buf));
                //长度
                if (buf.length == 24) {
                    // A file that fits in one chunk skips the content phase.
                    if (fileBean.getFileLength() <= chunkSize) {
                        if (buf[0] == 0x01) {
                            //part one
                            if (buf[2] == 0x01) {
                                //长度小于单包，直接 发送文件内容阶段的第三种情况
                                byte sendBuffer[] = new byte[1 + 2 + 2 + fileBean.getFileLength()];
                                byte[] bufferLen;
                                byte[] fileBean1;
                                bufferLen = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
                                fileBean1 = FileOperation.readFileByByte(fileBean);

                                // Packet layout: state byte, two packet-number bytes, two BCD
                                // length bytes, then the data; state 0x03 marks a last packet,
                                // here also packet 1.
                                sendBuffer[0] = 0x03;//状态
                                sendBuffer[1] = 0x00;//包号
                                sendBuffer[2] = 0x01;//包号

                                sendBuffer[3] = bufferLen[0];//file length
                                sendBuffer[4] = bufferLen[1];//file length
                                System.arraycopy(fileBean1, 0, sendBuffer, 5, fileBean.getFileLength());

                                fileBean.getFileLength();
                                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendBuffer));
                                onDownloadFileToPOS(sendBuffer);
                                // The next reply is read as the final result.
                                transferPhase = STATE_DOWNLOAD_FINISHED;
                                LogUtils.debug("下载结束");
                            }
                        }
                    } else {
                        // The chunk count is the length divided by chunkSize, rounded up. For
                        // example, 2500 bytes at 1024 gives 3 chunks.
                        totalChunks = (fileBean.getFileLength() + chunkSize - 1) / chunkSize;
                        // Progress in this path divides by the chunk count just computed.
                        progressTotal = totalChunks;
                        progress.setState(0);
                        if (buf[0] == 0x01) {
                            //part one
                            if (buf[2] == 0x01) {
                                LogUtils.debug("下载中...............");
                                //长度大于单包，按包发送文件内容
                                byte sendBuffer[] = new byte[1 + 2 + 2 + this.chunkSize];
                                byte[] bufferLen;
                                byte[] fileBean;
                                bufferLen = ByteUtils.int2BCDByteArray(this.chunkSize);
                                fileBean = FileOperation.readFileByRandomAccess(this.fileBean, chunkIndex, this.chunkSize);

                                byte[] bufferIndex = ByteUtils.short2ByteArrayHigh((short) chunkIndex);//包号

                                sendBuffer[0] = 0x02;//状态
                                sendBuffer[1] = bufferIndex[0];//包号
                                sendBuffer[2] = bufferIndex[1];//包号

                                sendBuffer[3] = bufferLen[0];//发送多长的数据
                                sendBuffer[4] = bufferLen[1];//发送多长的数据
                                // Chunk 1 always carries a full chunkSize of data, because the
                                // file is longer than one chunk here.
                                System.arraycopy(fileBean, 0, sendBuffer, 5, this.chunkSize);

                                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendBuffer));
                                progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                                processor.updateProgress(progress);
                                onDownloadFileToPOS(sendBuffer);
                                // Advanced after sending, so chunkIndex now names the next chunk.
                                chunkIndex++;
                                transferPhase = STATE_DOWNLOAD_CONTENT;
                            }
                        }
                    }
                }
            }
        } else if (transferPhase == STATE_DOWNLOAD_CONTENT) {
            // Middle chunks go out full size; for 2500 bytes at 1024, chunk 1 left in phase 1,
            // chunk 2 goes here, and chunk 3 takes the branch below.
            if (chunkIndex < totalChunks) {
                LogUtils.debug("下载中...............");
                byte sendBuffer[] = new byte[1 + 2 + 2 + this.chunkSize];
                byte[] bufferLen;
                byte[] fileBean;
                bufferLen = ByteUtils.int2BCDByteArray(this.chunkSize);
                fileBean = FileOperation.readFileByRandomAccess(this.fileBean, chunkIndex, this.chunkSize);

                byte[] bufferIndex = ByteUtils.short2ByteArrayHigh((short) chunkIndex);//包号

                sendBuffer[0] = 0x02;//状态
                sendBuffer[1] = bufferIndex[0];//包号
                sendBuffer[2] = bufferIndex[1];//包号

                sendBuffer[3] = bufferLen[0];//发送多长的数据
                sendBuffer[4] = bufferLen[1];//发送多长的数据
                System.arraycopy(fileBean, 0, sendBuffer, 5, this.chunkSize);

                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendBuffer));
                progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                processor.updateProgress(progress);
                onDownloadFileToPOS(sendBuffer);
                chunkIndex++;
                transferPhase = STATE_DOWNLOAD_CONTENT;
            } else if (chunkIndex == totalChunks) {
                //last one
                LogUtils.debug("下载结束...............");
                // Remainder of the file; for 2500 bytes at 1024 the last chunk is 2500 - 2 * 1024
                // = 452 bytes, and a length divisible by chunkSize gives a full chunk.
                int lastRequestCount = fileBean.getFileLength() - (chunkIndex - 1) * chunkSize;
                LogUtils.debug("最后剩余的长度为：{}", lastRequestCount);
                byte sendBuffer[] = new byte[1 + 2 + 2 + lastRequestCount];
                byte[] bufferLen;
                byte[] fileBean1;
                bufferLen = ByteUtils.int2BCDByteArray(lastRequestCount);
                fileBean1 = FileOperation.readFileByRandomAccess(fileBean, chunkIndex, lastRequestCount, chunkSize);

                byte[] bufferIndex = ByteUtils.short2ByteArrayHigh((short) chunkIndex);//包号

                // State 0x03 marks this packet as the last.
                sendBuffer[0] = 0x03;//状态
                sendBuffer[1] = bufferIndex[0];//包号
                sendBuffer[2] = bufferIndex[1];//包号

                sendBuffer[3] = bufferLen[0];//发送多长的数据
                sendBuffer[4] = bufferLen[1];//发送多长的数据
                System.arraycopy(fileBean1, 0, sendBuffer, 5, lastRequestCount);

                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(sendBuffer));
                progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                // The callback is called directly instead of updateProgress, so reaching 100% here
                // does not itself report a final result.
                callback.onReceiveProcess(progress);
                onDownloadFileToPOS(sendBuffer);
                transferPhase = STATE_DOWNLOAD_FINISHED;
            }
        } else if (transferPhase == STATE_DOWNLOAD_FINISHED) {
            // A null reply in the final phase is reported as failure 1 with the current progress.
            if (response == null) {
                progress.setState(1);
                progress.setProgress(Double.parseDouble(formatter1.format(chunkIndex / progressTotal * 100)));
                processor.updateProgress(progress);
                callback.onReceiveUpdateCore(1);
                return;
            } else {
                byte[] buf = response.getVar();
                LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(buf));
                // Only a reply starting with 0x03 is handled; others are ignored.
                if (buf[0] == 0X03) {
                    // Byte 3 is the result: 0x00 sets success state 0, values 0x01 to 0x04 set
                    // failure state 1, and any other value leaves the state as it was but is still
                    // passed on.
                    if (buf[3] == 0x00) {
                        progress.setState(0);
                        LogUtils.debug("下载成功");
                    } else if (buf[3] == 0x01) {
                        //所有状态除开0x00都是失败
                        progress.setState(1);
                        LogUtils.debug("参数错误");
                    } else if (buf[3] == 0x02) {
                        progress.setState(1);
                        LogUtils.debug("命令失败");
                    } else if (buf[3] == 0x03) {
                        progress.setState(1);
                        LogUtils.debug("空间不足");
                    } else if (buf[3] == 0x04) {
                        progress.setState(1);
                        LogUtils.debug("非法命令序列");
                    }
                    // After a multi-chunk transfer progress still reads 100, so with state 0 this
                    // also reports result 0 through onReceiveUpdatePosAppAndFirmware outside
                    // separate mode.
                    processor.updateProgress(progress);
                    // The raw byte is reported as the core update result code.
                    callback.onReceiveUpdateCore(buf[3]);
                }
            }
        }

    }

    /**
     * 下载文件命令发送
     *
     * @param buf 要发送的数据
     */
    public void onDownloadFileToPOS(byte[] buf) {
        // Shared by the header and every chunk of the header-based download.
        sendCommand(PackageUtils.CMD_DOWNLOAD_FILE, buf);
    }

    /**
     * ota 升级结果接口
     */
    public void onEventMainThread(OtaEvent.OtaResult otaResult) {

        // Maps CmdMgr's OTA outcome to callback codes: success 0, not supported 2, other error 3,
        // missing file 4, not connected 5; an update in progress only forwards progress and
        // unknown results are ignored. progress must already be set by onUpdatePosAppAndFirmware
        // or onUpdateCore.
        switch (otaResult.getResultcode()) {
            case RESULT_SUCCESS: // OTA成功
                LogUtils.info("RESULT_SUCCESS");

                callback.onReceiveUpdatePosAppAndFirmware(0);
                break;
            case RESULT_UPDATING: // OTA更新中
                LogUtils.info("RESULT_UPDATING");

                OtaEvent.ProgressInfo info = otaResult.getInfo();
                // A progress event without info forwards nothing.
                if (info != null) {
                    progress.setProgress(info.getPersent());
                    progress.setSpeed(info.getSpeed());
                    progress.setTime(info.getTime());
                    callback.onReceiveProcess(progress);
                    LogUtils.info("info.getPersent()--->" + info.getPersent() + "\t info.getSpeed()" + info.getSpeed() + "\tinfo.getTime()" + info.getTime());
                }

                break;
            case ERR_FILE_NOT_EXIST:
                LogUtils.info("ERR_FILE_NOT_EXIST");
                callback.onReceiveUpdatePosAppAndFirmware(4);
                break;
            case ERR_NOT_CONNECT:
                LogUtils.info("ERR_NOT_CONNECT");
                callback.onReceiveUpdatePosAppAndFirmware(5);
                break;
            case ERR_NOT_SUPPORT_OTA: // 不支持OTA
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                callback.onReceiveUpdatePosAppAndFirmware(2);
                break;
            case ERR_OTHER:
                LogUtils.info("ERR_OTHER");
                callback.onReceiveUpdatePosAppAndFirmware(3);
                break;
            default:
                break;
        }
    }

}
