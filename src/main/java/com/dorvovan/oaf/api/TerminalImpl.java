/*
 * Turns calls on the Terminal interface into command packets posted on the EventBus as
 * RequestData, and turns the reply events posted back into callbacks on the caller's listeners.
 * Simple queries store their listener and send one command. The matching onEventMainThread handler
 * later hands the reply to whichever listener is stored at that moment. Firmware transfers keep
 * their position in shared fields such as fileBean, packetIndex, totalPacketNum and
 * progressEntity, and each reply event sends the next packet. A separate upgrade feeds several
 * firmware files one at a time through an RxJava pipeline gated by readySubject, while a core
 * download runs a three-stage exchange driven by ResultVarL0Entity events.
 */
package com.dorvovan.oaf.api;

import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.ConstUtils;
import com.dorvovan.common.FileBean;
import com.dorvovan.common.FileOperation;
import com.dorvovan.common.FileUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.common.ZipUtils;
import com.dorvovan.oaf.api.terminal.BatteryInfoEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.IProcessEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.OnTerminalTradeListener;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareListener;
import com.dorvovan.oaf.api.terminal.OnUpdateFirmwareResultEnum;
import com.dorvovan.oaf.api.terminal.ResultUpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.ResultVarL0Entity;
import com.dorvovan.oaf.api.terminal.SetTerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.SetTerminalResultEnum;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalByteUtil;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;
import com.dorvovan.oaf.api.terminal.TerminalTradeEntity;
import com.dorvovan.oaf.api.terminal.UpdateAppFirmwareEntity;
import com.dorvovan.oaf.api.terminal.UpdateProgressEntity;
import com.dorvovan.oaf.mpos.InnerEvent;
import com.dorvovan.oaf.mpos.upgrade.FirmwareFile;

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
 * 实现了Pos终端接口
 */


public class TerminalImpl implements IProcessEntity, Terminal {
    /**
     * Shared by getTerminalInfo, getBatteryState and getTerminalTime, and each call overwrites it,
     * so replies to an earlier request go to the latest caller's listener.
     */
    private OnGetTerminalInfoListener terminalInfoListener;
    /**
     * Set by updateTerminalFirmware and updateTerminalCore; every firmware, core and OTA result
     * and every progress update is delivered here.
     */
    private OnUpdateFirmwareListener firmwareListener;
    /**
     * Set by both trade-info calls; SetTerminalInfoEntity and TerminalTradeEntity replies go to
     * whichever listener was stored last.
     */
    private OnTerminalTradeListener tradeListener;
    /**
     * Static, so every instance shares one progress object; each update start replaces it, and the
     * reply handlers change its state and progress in place before passing it on.
     */
    private static UpdateProgressEntity progressEntity;
    /**
     * Points at this instance, so progress reports go through the updateProgress method below and
     * on to firmwareListener.
     */
    private IProcessEntity progressReporter = this;
    /**
     * Created only in prepareFileTransfer and sendFileInfo; the reply handlers format progress
     * with it, so one of those two must have run before a reply arrives.
     */
    private DecimalFormat decimalFormat;
    /* 文件信息 */
    private File file;
    /**
     * Holds the path, name and length of the file being sent; the packet readers and the
     * last-packet length arithmetic all read it.
     */
    private FileBean fileBean;
    /* 初始总包数 */
    private int totalPacketNum = 1;
    /* 实时总包数 */
    private double packetCount;
    /* 返回状态 */
    private int resultState = 1;
    /* 返回状态-Core */
    private int coreResultState = -1;
    /* 分包大小 */
    private int packetSize = 1024;
    /* 当前包序号 */
    private int packetIndex = 1;

    /**
     * Stage of the core download in onEvent(ResultVarL0Entity): 1 waits for the file-info reply, 2
     * streams packets, 3 waits for the final result.
     */
    private int transferStage = 1;

    /**
     * Counts acknowledged packets across all files of a separate upgrade and serves as the
     * progress numerator; startFirmwareUpdate resets it to 1 and it is never reset between files.
     */
    private int sentPackets = 1;
    /**
     * Denominator for separate-upgrade progress, set by initDownloadPackets from totalSize, so
     * progress covers all files together rather than the current one.
     */
    private double totalPackets;

    /**
     * Sum of the sizes of every file kept by the pipeline filter; toSortedList buffers all files
     * before any is sent, so the sum is final before initDownloadPackets first reads it.
     */
    private int totalSize;

    /**
     * Every file loaded from the unpacked directory, including those the filter skipped; the
     * resume handler checks the core entries here against the device's reported firmware version.
     */
    private List<FirmwareFile> fileList;

    /**
     * The separate-upgrade pipeline; the reply handler treats an unsubscribed pipeline as meaning
     * no file is left to send.
     */
    private Subscription updateSubscription;

    /**
     * Gate for the pipeline: each true pushed here lets exactly one more firmware file through
     * zipWith, and an error pushed here ends the whole upgrade as a failure.
     */
    private BehaviorSubject<Boolean> readySubject;
    /**
     * File currently being sent; its type decides whether the next step waits on a timer or on a
     * reconnect, and its delay sets the timer.
     */
    private FirmwareFile currentFile;

    /**
     * Set only by startReconnectTimer; both reconnect event handlers unsubscribe it, so they
     * expect that timer to have been started.
     */
    private Subscription reconnectSubscription;

    /**
     * 实例初始化-注册EventBus
     */
    public TerminalImpl() {
        // Registration makes the onEvent and onEventMainThread methods receive posted events; the
        // isRegistered check keeps a second registration of the same object from being attempted.
        LogUtils.debug("TerminalImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtils.debug("TerminalImpl,this:{}", this);
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 向终端发送请求的命令
     */
    private void sendRequest(byte[] cmd, byte[] data) {
        // Posting returns at once; whatever subscriber handles RequestData sends the bytes, and
        // the reply comes back later as a separate event rather than as a return value.
        EventBus.getDefault().post(new RequestData(cmd, data));
    }

    @Override
    public void getTerminalInfo(OnGetTerminalInfoListener listener) {
        // The reply arrives as TerminalInfoEntity and is handled in the matching onEventMainThread
        // method.
        this.terminalInfoListener = listener;
        sendRequest(PackageUtils.CMD_DEVICE_GET_INFO, new byte[0]);
    }

    @Override
    public void getBatteryState(OnGetTerminalInfoListener listener) {
        // The reply arrives as BatteryInfoEntity and is reduced to a true or false battery state.
        this.terminalInfoListener = listener;
        sendRequest(PackageUtils.CMD_GET_BAT, new byte[0]);
    }

    @Override
    public void setTerminalTime(DateTimeEntity entity) {
        // The fixed 14-byte payload holds 8 date bytes followed by 6 time bytes; longer strings
        // are cut, and a string shorter than that makes arraycopy throw IndexOutOfBoundsException.
        byte[] cmd = PackageUtils.CMD_SET_DEVICE_TIME;
        byte[] contens = new byte[14];
        System.arraycopy(entity.getDate().getBytes(), 0, contens, 0, 8);
        System.arraycopy(entity.getTime().getBytes(), 0, contens, 8, 6);
        sendRequest(cmd, contens);
    }

    @Override
    public void getTerminalTime(OnGetTerminalInfoListener listener) {
        // The reply arrives as DateTimeEntity.
        this.terminalInfoListener = listener;
        sendRequest(PackageUtils.CMD_GET_DEVICE_TIME, new byte[0]);
    }

    @Override
    public void resetTerminal() {
        // Reset goes through DatahubInit rather than the EventBus, and no listener is stored, so
        // no result is reported to the caller.
        byte[] cmd = PackageUtils.CMD_DEVICE_RESET_MPOS;
        DatahubInit.getInstance().requestResetMpos(cmd);
    }

    @Override
    public void setTerminalTradeInfo(TerminalTradeEntity entity, OnTerminalTradeListener listener) {
        LogUtils.debug("call setTerminalInfo()");
        byte[] cmd = PackageUtils.CMD_SET_TERMINAL_INFO;
        // A null entity or listener returns without any callback, so the caller hears nothing.
        if (entity == null || listener == null) {
            return;
        }
        this.tradeListener = listener;

        //----验证参数-----商户号-15字节;终端号-8字节
        String merldStr = entity.getMerchantNum();
        String terminaldStr = entity.getTerminalId();
        String terminalNameStr = entity.getMerchantName();
        // The merchant number must encode to exactly 15 bytes and the terminal ID to exactly 8 in
        // the default charset; the name only has to be non-empty. Failure is reported at once,
        // before anything is sent.
        if (TextUtils.isEmpty(merldStr) || TextUtils.isEmpty(terminaldStr) || TextUtils.isEmpty(terminalNameStr)
                || merldStr.getBytes().length != 15 || terminaldStr.getBytes().length != 8) {
            listener.onReceiveSetTerminalInfo(SetTerminalResultEnum.PARAMETER_ERROR);
            return;
        }
        //----填充对应的内容----
        //商户号内容
        byte[] merchantNumByteBCD = merldStr.getBytes();
        //终端号内容
        byte[] terminalNumByte = terminaldStr.getBytes();
        //终端名称
        byte[] terminalNameByte = terminalNameStr.getBytes();

        //整理payload
        int pnBytesLen = 0;
        // Payload layout: 15 merchant bytes, 8 terminal bytes, a 2-byte length field, then the
        // name. For example, a 10-byte name gives 2 + 15 + 8 + 10 = 35 bytes.
        int payloadbytesLen = 2 + merchantNumByteBCD.length + terminalNumByte.length + terminalNameByte.length;
        //组装包参数
        byte[] payloadBytes = new byte[payloadbytesLen];
        System.arraycopy(merchantNumByteBCD, 0, payloadBytes, pnBytesLen, merchantNumByteBCD.length);
        pnBytesLen += merchantNumByteBCD.length;
        System.arraycopy(terminalNumByte, 0, payloadBytes, pnBytesLen, terminalNumByte.length);
        pnBytesLen += terminalNumByte.length;
        // The length field comes from the first two bytes that ByteUtils.int2BCDByteArray returns
        // for the name's byte count, written just after the terminal ID.
        byte[] spinBtye = ByteUtils.int2BCDByteArray(terminalNameByte.length);
        payloadBytes[pnBytesLen] = spinBtye[0];
        pnBytesLen += 1;
        payloadBytes[pnBytesLen] = spinBtye[1];
        pnBytesLen += 1;
        System.arraycopy(terminalNameByte, 0, payloadBytes, pnBytesLen, terminalNameByte.length);
        // The device's answer arrives as SetTerminalInfoEntity and is mapped to a
        // SetTerminalResultEnum there.
        sendRequest(cmd, payloadBytes);
    }

    @Override
    public void getTerminalTradeInfo(OnTerminalTradeListener listener) {
        LogUtils.debug("call getTerminalInfo()");
        // Without a listener nothing is sent, because the reply would have nowhere to go.
        if (listener == null) {
            return;
        }
        this.tradeListener = listener;

        byte[] cmd = PackageUtils.CMD_GET_TERMINAL_INFO;
        // The reply arrives as TerminalTradeEntity and is passed to tradeListener unchanged.
        sendRequest(cmd, new byte[0]);
    }

    @Override
    public void updateTerminalFirmware(String urlPath, OnUpdateFirmwareListener listener) {
        // The listener is stored before the checks below, so even a call that returns early
        // replaces the listener of an earlier update.
        this.firmwareListener = listener;
        LogUtils.debug("onUpdatePosAppAndFirmware path：{},type:{}", urlPath, ConnSession.getInstance().getConnectMachine());
        // An empty path or a null listener returns with no callback.
        if (TextUtils.isEmpty(urlPath) || listener == null) {
            return;
        }
        // Clearing the unpack directory first keeps files from an earlier package out of the file
        // search and out of the separate-upgrade file list.
        File file = new File(ConstUtils.UNZIPPATH);
        if (file.exists()) {
            FileUtils.deleteDir(file);
        }
        String path = urlPath;
        //zip包需先解压
        if (path.endsWith(".zip")) {
            try {
                boolean unzip = ZipUtils.unzipFile(path, ConstUtils.UNZIPPATH);
                if (!unzip) {
                    listener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }

                String sn = ConnSession.getInstance().getMachineCode();
                LogUtils.debug("machineCode:{}", sn);

                //------分离升级：逐个下载解压出的资源包和core
                if (ConnSession.getInstance().isUpgradeSeparately()) {
                    LogUtils.debug("走分离升级流程");
                    progressEntity = new UpdateProgressEntity();
                    startFirmwareUpdate(ConstUtils.UNZIPPATH);
                    return;
                }

                // Otherwise one file is picked from the unpacked directory using the machine code;
                // an empty result means no file matched and is reported as a failure.
                path = ZipUtils.getDownLoadFilePath(ConstUtils.UNZIPPATH, sn);
                LogUtils.debug("path:{}", path);
                if (TextUtils.isEmpty(path)) {
                    listener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                listener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                return;
            }

        }
        LogUtils.debug("1-path:{}", path);
        // Transfer choice: with FirmwareDownType 0 a K100 goes through CmdMgr.onUpdateCore and
        // other machines through packet transfer; type 1 always uses CmdMgr; any other value uses
        // packet transfer.
        progressEntity = new UpdateProgressEntity();
        if (ConnSession.getInstance().getFirmwareDownType() == 0) {
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) {
                CmdMgr.getInstance().onUpdateCore(path);
            } else {
                initDownloadPackets(path);
            }

        } else if (1 == ConnSession.getInstance().getFirmwareDownType()) {
            CmdMgr.getInstance().onUpdateCore(path);
        } else {
            initDownloadPackets(path);
        }
    }

    /**
     * Resets the cross-file counters, then builds the pipeline: load files, filter, sort by type,
     * release one file per readySubject value, and start a packet transfer for each. readySubject
     * must exist before the pipeline is subscribed, because doOnSubscribe pushes into it.
     */
    private void startFirmwareUpdate(String basePath) {
        sentPackets = 1;
        totalPackets = 0;
        totalSize = 0;
        readySubject = BehaviorSubject.create();
        updateSubscription = Observable.fromCallable(new Func0<List<FirmwareFile>>() {
            @Override
            public List<FirmwareFile> call() {
                // Keeps the loaded list in fileList as a side effect, so the resume handler can
                // check the core versions after a reboot.
                fileList = FirmwareFile.load(basePath);
                return fileList;
            }
        }).flatMap(new Func1<List<FirmwareFile>, Observable<FirmwareFile>>() {
            @Override
            public Observable<FirmwareFile> call(List<FirmwareFile> files) {
                return Observable.from(files);
            }
        }).filter(new Func1<FirmwareFile, Boolean>() {
            @Override
            public Boolean call(FirmwareFile firmwareFile) {
                // temp becomes a run of seventeen 'F' characters; needJudge is true when the
                // device's app version is empty or contains that run.
                String temp = "";
                for (int i = 0; i < 17; i++) {
                    temp += "F";
                }
                boolean needJudge = TextUtils.isEmpty(ConnSession.getInstance().getAppVersion()) || ConnSession.getInstance().getAppVersion().toUpperCase().contains(temp);
                // When needJudge holds, resource files are always dropped and a core file is
                // dropped only if its version equals the device's firmware version ignoring case;
                // all other files pass.
                if (needJudge && FirmwareFile.FileType.RES.equals(firmwareFile.getType())) {
                    LogUtils.debug("无应用状态，跳过资源文件升级");
                    return false;
                } else if (needJudge && FirmwareFile.FileType.CORE.equals(firmwareFile.getType())) {
                    //当前core版本和升级包的core版本相同跳过core升级
                    if (firmwareFile.getVersion().equalsIgnoreCase(ConnSession.getInstance().getFirmwareVersion())) {
                        LogUtils.debug("无应用状态，Core版本相同，跳过Core文件升级");
                        return false;
                    }
                }
                // A file that passes adds its size to totalSize; if reading the size throws, the
                // file still passes but adds nothing to the total.
                try {
                    totalSize += FileOperation.getFileSizes(new File(firmwareFile.getPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }).toSortedList(new Func2<FirmwareFile, FirmwareFile, Integer>() {
            // Sorts by FileType ordinal, lowest first, so files are sent grouped by type in the
            // enum's declaration order.
            @Override
            public Integer call(FirmwareFile firmwareFile, FirmwareFile firmwareFile2) {
                return firmwareFile.getType().ordinal() - firmwareFile2.getType().ordinal();
            }
        })
                .flatMap(new Func1<List<FirmwareFile>, Observable<FirmwareFile>>() {
                    @Override
                    public Observable<FirmwareFile> call(List<FirmwareFile> firmwareFiles) {
                        return Observable.from(firmwareFiles);
                    }
                })
                .zipWith(readySubject, new Func2<FirmwareFile, Boolean, FirmwareFile>() {
                    @Override
                    public FirmwareFile call(FirmwareFile firmwareFile, Boolean val) {
                        return firmwareFile;
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        readySubject.onCompleted();
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        readySubject.onNext(true);
                    }
                }).doOnNext(new Action1<FirmwareFile>() {
                    @Override
                    public void call(FirmwareFile firmwareFile) {
                        currentFile = firmwareFile;
                        LogUtils.debug("当前文件配置 {}", currentFile);
                    }
                }).switchIfEmpty(Observable.error(new IllegalArgumentException("无需升级")))
                .subscribe(new Action1<FirmwareFile>() {
                    @Override
                    public void call(FirmwareFile firmwareFile) {
                        // Starts the packet transfer of the released file; its replies then arrive
                        // in onEvent(ResultUpdateAppFirmwareEntity), which decides when the next
                        // file is released.
                        initDownloadPackets(firmwareFile.getPath());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                        }
                    }
                });
    }

    /**
     * Handles the device coming back after a core transfer: stops the reconnect timer, which also
     * clears the waiting-for-reboot flag. It then checks every core entry in fileList against the
     * firmware version the device now reports.
     */
    public void onEvent(InnerEvent.ResumeDownloadEvent event) {
        LogUtils.debug("收到继续下载事件");
        reconnectSubscription.unsubscribe();
        // Any core file whose version differs from the reported firmware version fails the whole
        // pipeline; otherwise one true releases the next file.
        for (FirmwareFile item : fileList) {
            if (FirmwareFile.FileType.CORE.equals(item.getType()) && !item.getVersion().equalsIgnoreCase(ConnSession.getInstance().getFirmwareVersion())) {
                LogUtils.error("core版本不一致，core升级失败");
                readySubject.onError(new OperationCanceledException("core版本不一致"));
                return;
            }
        }
        readySubject.onNext(true);
    }

    /**
     * Stops the reconnect timer and fails the pipeline with OperationCanceledException, which the
     * pipeline's error handler reports as UPDATE_FAIL.
     */
    public void onEvent(InnerEvent.CancelReconnectEvent event) {
        LogUtils.debug("收到取消自动重连事件");
        reconnectSubscription.unsubscribe();
        readySubject.onError(new OperationCanceledException());
    }

    /**
     * Resets the per-file packet index and result state, chooses the packet size, then hands the
     * file to prepareFileTransfer.
     */
    private void initDownloadPackets(String filePath) {
        packetIndex = 1;
        resultState = 1;
        // Packet size: with FirmwareDownSize 0 a K100S uses 512 bytes and other machines 1024;
        // size setting 1 gives 512; any other value gives 1024.
        if (ConnSession.getInstance().getFirmwareDownSize() == 0) {
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100S) {
                packetSize = 512;
            } else {
                packetSize = 1024;
            }
        } else if (1 == ConnSession.getInstance().getFirmwareDownSize()) {
            packetSize = 512;
        } else {
            packetSize = 1024;
        }
        // Integer ceiling division, stored in a double: totalSize 3000 with 1024-byte packets
        // gives (3000 + 1023) / 1024 = 3. Only the separate-upgrade progress reads it.
        totalPackets = (totalSize + packetSize - 1) / packetSize;
        prepareFileTransfer(filePath);
    }

    /**
     * Core-only update: results go to onUpdateCore rather than onUpdatePosAppAndFirmware. The same
     * FirmwareDownType rules as in updateTerminalFirmware choose between CmdMgr and sendFileInfo.
     */
    @Override
    public void updateTerminalCore(String filePath, OnUpdateFirmwareListener listener) {
        this.firmwareListener = listener;
        progressEntity = new UpdateProgressEntity();

        if (ConnSession.getInstance().getFirmwareDownType() == 0) {
            if (ConnSession.getInstance().getConnectMachine() == Event.ConnectMachine.K100) {
                CmdMgr.getInstance().onUpdateCore(filePath);
            } else {
                // The fixed type flag 0xD0 becomes the last byte of the file-info block built by
                // sendFileInfo.
                sendFileInfo(0xD0, filePath);
            }

        } else if (1 == ConnSession.getInstance().getFirmwareDownType()) {
            CmdMgr.getInstance().onUpdateCore(filePath);
        } else {
            sendFileInfo(0xD0, filePath);
        }
    }


    /**
     * Checks the file, computes its packet count, rejects files that are too small or not named
     * .bin, then sends the first packet; the reply handler sends the rest.
     */
    private void prepareFileTransfer(String path) {
        // An empty path, which the pipeline or the unpack search can produce, is reported as a
        // failure without sending anything.
        if (TextUtils.isEmpty(path)) {
            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            return;
        }
        file = new File(path);
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(path);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            // When called from initDownloadPackets, resultState has just been reset to 1, so a
            // failure to read the size is reported as UPDATE_FAIL.
            if (resultState == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                    return;
                }
            }
            if (firmwareListener != null) {
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }
        //计算总包数
        if (fileBean.getFileLength() % packetSize == 0) {
            totalPacketNum = fileBean.getFileLength() / packetSize;
        } else {
            totalPacketNum = fileBean.getFileLength() / packetSize + 1;
        }
        LogUtils.debug("总包数 {}", totalPacketNum);
        //总包数
        packetCount = totalPacketNum;

        // Files that split into fewer than 10 packets are rejected; with 1024-byte packets any
        // file of 9216 bytes or less fails and 9217 bytes passes.
        if (totalPacketNum < 10) {
            if (resultState == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }
            }
            if (firmwareListener != null) {
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }
        // The .bin name check runs after the size check, so a small file with another extension
        // still fails on its size.
        if (!fileBean.getFileName().endsWith(".bin")) {
            if (firmwareListener != null) {
                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }
        // Locale.US keeps the decimal separator a period, which the Double.parseDouble calls on
        // the formatted progress in the reply handlers need.
        decimalFormat = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The first packet always carries state 1 and packetIndex 1, with a full packetSize
        // length; the later packets use state 2 and the last one state 3.
        sendUpdateChunk(1, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
    }


    /**
     * The device's state 0 maps to SUCCESS, 1 to PARAMETER_ERROR, 2 to FAIL and any other value to
     * OTHER_ERROR, all sent to the last stored trade listener.
     */
    public void onEventMainThread(SetTerminalInfoEntity event) {
        LogUtils.debug("onReceive set terminalInfo result:{}", event.getState());
        switch (event.getState()) {
            case 0:
                if (tradeListener != null) {
                    tradeListener.onReceiveSetTerminalInfo(SetTerminalResultEnum.SUCCESS);
                }
                break;
            case 1:
                if (tradeListener != null) {
                    tradeListener.onReceiveSetTerminalInfo(SetTerminalResultEnum.PARAMETER_ERROR);
                }
                break;
            case 2:
                if (tradeListener != null) {
                    tradeListener.onReceiveSetTerminalInfo(SetTerminalResultEnum.FAIL);
                }
                break;
            default:
                if (tradeListener != null) {
                    tradeListener.onReceiveSetTerminalInfo(SetTerminalResultEnum.OTHER_ERROR);
                }
        }

    }

    /**
     * The trade entity from the device is handed to the listener unchanged.
     */
    public void onEventMainThread(TerminalTradeEntity event) {
        LogUtils.debug("onReceive get terminalInfo()");
        //回调终端交易信息
        if (tradeListener != null) {
            tradeListener.onReceiveGetTerminalInfo(event);
        }
    }

    /**
     * A null event is dropped without any callback, so the listener hears nothing.
     */
    public void onEventMainThread(TerminalInfoEntity event) {
        LogUtils.debug("onReceive TerminalInfo().sn:{}", event != null ? event.getSn() : "");
        if (event != null) {
            //回调终端信息
            if (terminalInfoListener != null) {
                terminalInfoListener.onGetTerminalInfo(event);
            }
        }

    }

    /**
     * Battery state 0 is reported as true and any other value as false; a null event produces no
     * callback.
     */
    public void onEventMainThread(BatteryInfoEntity event) {
        if (event != null) {
            if (event.getState() != 0) {
                if (terminalInfoListener != null) {
                    terminalInfoListener.onReceiveBatteryState(false);
                    return;
                }
            }
            if (terminalInfoListener != null) {
                terminalInfoListener.onReceiveBatteryState(true);
            }
        }


    }

    /**
     * Passes the device time to the stored listener; a null event is ignored.
     */
    public void onEventMainThread(DateTimeEntity event) {
        if (event != null) {
            if (terminalInfoListener != null) {
                terminalInfoListener.onGetTerminalTime(event);
            }
        }
    }

    /**
     * 终端强制软件升级更新进度实现
     */
    @Override
    public void updateProgress(UpdateProgressEntity event) {
        LogUtils.debug("update Progress result {} ", event.getProgress() + "%");
        if (firmwareListener != null) {
            firmwareListener.onUpdateProcess(event);
        }
    }

    /**
     * Waits the current file's delay in milliseconds, then pushes true to release the next file.
     * The timer fires on an RxJava scheduler thread, so the next transfer starts from that thread.
     */
    private void scheduleNextFileDownload() {
        Observable.timer(currentFile.getDelay(), TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                LogUtils.debug("发起下一个文件下载事件");
                readySubject.onNext(true);
            }
        });
    }


    /**
     * Used after a core file, while the device restarts. The first connect attempt comes at 5 s
     * and later ones every 5 s. Ticks 0 to 11 pass the 60-second check, so there are 12 attempts,
     * and tick 12 at 65 s ends the stream and reaches the timeout handler.
     */
    private void startReconnectTimer() {
        reconnectSubscription = Observable.interval(5, 5L, TimeUnit.SECONDS)
                .takeWhile(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return aLong * 5 < 60;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The waiting-for-reboot flag is set when the timer starts and cleared
                        // when the subscription is unsubscribed, as the resume and cancel handlers
                        // do.
                        LogUtils.debug("置起等待重启标志");
                        ConnSession.getInstance().setWaitingForReboot(true);
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        LogUtils.debug("清除等待重启标志");
                        ConnSession.getInstance().setWaitingForReboot(false);
                    }
                }).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtils.debug("发起自动重连尝试{}次", aLong + 1);
                        // Each attempt posts a connect request with the last connected MAC, the
                        // connection type and the machine from ConnSession.
                        EventBus.getDefault().post(new Event.Connect(ConnSession.getInstance().getLastConnectedMAC(), ConnSession.getInstance().getConnectType(), false, ConnSession.getInstance().getConnectMachine()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                        }
                    }
                }, new Action0() {
                    // After all attempts, a Disconnected event is posted and the update is
                    // reported as UPDATE_FAIL.
                    @Override
                    public void call() {
                        LogUtils.error("等待core重启自动重连超时");
                        EventBus.getDefault().post(new Event.Disconnected(Event.ErrorCode.DeviceDisConnected));

                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                        }
                    }
                });
    }

    /**
     * Handles the device's reply to each chunk sent by sendUpdateChunk, with one branch for
     * separate upgrades and one for single files. A null entity means no usable reply and fails
     * the update.
     */
    public void onEvent(ResultUpdateAppFirmwareEntity entity) {
        //------分离升级流程
        if (ConnSession.getInstance().isUpgradeSeparately()) {
            // No reply: the progress sent carries state 1 and the current percentage, then the
            // update is reported as a failure.
            if (entity == null) {
                progressEntity.setState(1);
                // Progress is a cross-file percentage: 3 packets sent out of 12.0 gives 25.0,
                // formatted "25.00" and parsed back to 25.0.
                progressEntity.setProgress(Double.parseDouble(decimalFormat.format((sentPackets / totalPackets) * 100)));
                progressReporter.updateProgress(progressEntity);
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }
            } else {
                LogUtils.debug("第 {} 包, 响应状态 {}, 响应码 {}", packetIndex, entity.getRespondState(), entity.getRespondCode());
                // In a separate upgrade only code "00" continues; any other code fails the whole
                // update.
                if ("00".equals(entity.getRespondCode())) {
                    progressEntity.setState(0);
                    progressEntity.setProgress(Double.parseDouble(decimalFormat.format((sentPackets / totalPackets) * 100)));
                    progressReporter.updateProgress(progressEntity);

                    // Respond state 3 means the current file is done. The pipeline ends once its
                    // last file has been emitted, so an unsubscribed pipeline here means this was
                    // the last file. If the core is the last file, no reconnect wait happens.
                    if (entity.getRespondState() == 3) {
                        //发下一个分离升级文件
                        if (!updateSubscription.isUnsubscribed()) {
                            // With files still to come, a non-core file releases the next file
                            // after its delay, while a core file first waits for the device to
                            // reconnect through startReconnectTimer.
                            if (!FirmwareFile.FileType.CORE.equals(currentFile.getType())) {
                                scheduleNextFileDownload();
                            } else {
                                startReconnectTimer();
                            }
                        } else {
                            progressEntity.setState(0);
                            progressEntity.setProgress(100.0);
                            progressReporter.updateProgress(progressEntity);

                            LogUtils.debug("文件全部下载完成");
                            if (firmwareListener != null) {
                                firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                            }
                        }

                        return;
                    }
                    // Both counters advance: packetIndex restarts for each file, sentPackets keeps
                    // counting across files.
                    packetIndex++;
                    sentPackets++;
                    // The last packet goes with state 3 and a trimmed length: a 10500-byte file in
                    // 1024-byte packets has 11 packets, and the last carries 10500 - 10 * 1024 =
                    // 260 bytes.
                    if (packetIndex == totalPacketNum) {
                        sendUpdateChunk(3,
                                fileBean.getFileLength() % packetSize == 0 ?
                                        FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize) :
                                        FileOperation.readFileByRandomAccess(fileBean, packetIndex,
                                                fileBean.getFileLength() - (totalPacketNum - 1) * packetSize, packetSize));
                    } else {
                        sendUpdateChunk(2, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
                    }
                } else {
                    if (firmwareListener != null) {
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    }
                    return;
                }
            }
        } else {
            // The single-file branch uses packetIndex over packetCount for progress: packet 5 of
            // 11.0 gives 45.45.
            if (entity == null) {
                progressEntity.setState(1);
                progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                progressReporter.updateProgress(progressEntity);
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    return;
                }
            } else {
                LogUtils.debug("第 i 包, 响应状态, 响应码 {} {} {}", packetIndex, entity.getRespondState(), entity.getRespondCode());
                // A reply with respond state 1 and code "00" sends the next packet as state 2,
                // without the last-packet check made in the state 2 branch. Codes "01", "02" and
                // "04" fail; any other code sends nothing and reports nothing.
                if (entity.getRespondState() == 1) {//升级中...............
                    LogUtils.debug("xgdUpload_-1:{}", entity.getRespondCode());
                    if (entity.getRespondCode().equals("00")) {
                        progressEntity.setState(0);
                        progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                        progressReporter.updateProgress(progressEntity);

                        packetIndex++;
                        sendUpdateChunk(2, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
                    } else if (entity.getRespondCode().equals("01")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("02")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("04")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    }
                } else if (entity.getRespondState() == 2) {//升级中...............
                    LogUtils.debug("xgdUpload_-2:{}", entity.getRespondCode());
                    if (entity.getRespondCode().equals("00")) {
                        progressEntity.setState(0);
                        progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                        progressReporter.updateProgress(progressEntity);

                        packetIndex++;
                        if (packetIndex == totalPacketNum) {
                            sendUpdateChunk(3,
                                    fileBean.getFileLength() % packetSize == 0 ?
                                            FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize) :
                                            FileOperation.readFileByRandomAccess(fileBean, packetIndex,
                                                    fileBean.getFileLength() - (totalPacketNum - 1) * packetSize, packetSize));
                        } else {
                            sendUpdateChunk(2, FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize, packetSize));
                        }
                    } else if (entity.getRespondCode().equals("01")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("02")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("04")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    }
                } else if (entity.getRespondState() == 3) {//升级结束...............
                    // Respond state 3 with "00" ends the transfer successfully; if
                    // firmwareListener is null, resultState stays unchanged and nothing is
                    // reported.
                    LogUtils.debug("xgdUpload_-3:{}", entity.getRespondCode());
                    if (entity.getRespondCode().equals("00")) {
                        if (firmwareListener != null) {
                            // resultState 0 marks a completed update until initDownloadPackets
                            // resets it; a later out-of-range state then reports SUCCESS.
                            resultState = 0;
                            progressEntity.setState(resultState);
                            progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                            progressReporter.updateProgress(progressEntity);
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                        }
                    } else if (entity.getRespondCode().equals("01")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("02")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    } else if (entity.getRespondCode().equals("04")) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                            return;
                        }
                    }
                } else {
                    // Any other respond state reports progress with the current resultState, then
                    // SUCCESS if a state 3 success set it to 0, otherwise UPDATE_FAIL.
                    LogUtils.debug("xgdUpload_-4:{}", entity.getRespondCode());
                    progressEntity.setState(resultState);
                    progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                    progressReporter.updateProgress(progressEntity);

                    if (resultState == 0) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                            return;
                        }
                    }
                    if (firmwareListener != null) {
                        firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    }
                }
            }
        }


    }

    /**
     * Wraps the file bytes in UpdateAppFirmwareEntity with the packet state, puts a two-byte
     * length field from int2BCDByteArray in front, and lets TerminalByteUtil add the request state
     * byte before sending. A 1024-byte content gives a 1026-byte buffer.
     */
    private void sendUpdateChunk(int state, byte[] updateBytes) {
        byte[] cmd = PackageUtils.CMD_TERMINAL_UPDATE_APP_FIRMWARE;
        UpdateAppFirmwareEntity entity = new UpdateAppFirmwareEntity(state, updateBytes);
        byte[] content = entity.getContent();
        int payloadbytesLen = 2 + content.length;
        byte[] tempBytes = new byte[payloadbytesLen];
        //填充内容长度
        byte[] spinBtye = ByteUtils.int2BCDByteArray(content.length);
        tempBytes[0] = spinBtye[0];
        tempBytes[1] = spinBtye[1];
        System.arraycopy(content, 0, tempBytes, 2, content.length);
        sendRequest(cmd, new TerminalByteUtil((byte) entity.getRequestState(), tempBytes).toBytes());
    }

    /**
     * Starts a core download: stage and packet index go back to 1, progress and formatter are
     * recreated, and a 30-byte file-info block is sent. packetSize is not set here, so it keeps
     * the last value chosen by initDownloadPackets, or 1024 if none was.
     */
    private void sendFileInfo(int typeFlag, String path) {
        transferStage = 1;
        packetIndex = 1;
        file = new File(path);
        progressEntity = new UpdateProgressEntity();
        decimalFormat = new DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US));
        fileBean = new FileBean();
        try {
            fileBean.setFilePath(path);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
            LogUtils.debug("文件大小: {}", FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            if (coreResultState == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);
                    return;
                }
            }
            if (firmwareListener != null) {
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }

        //发送文件信息
        byte[] fileinfoBytes = new byte[30];
        byte[] fileNameBytes = new byte[20];
        byte[] fileNameTemp = ByteUtils.string2ASCIIByteArray(fileBean.getFileName());
        byte[] fileLengthBytes = ByteUtils.int2ByteArray(fileBean.getFileLength());
        // A name longer than 20 ASCII bytes cannot fit its field, so nothing is sent and the core
        // update is reported through onUpdateCore.
        if (fileNameTemp.length > 20) {
            LogUtils.debug("下载的文件名称过长");
            if (coreResultState == 0) {
                if (firmwareListener != null) {
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);
                    return;
                }
            }
            if (firmwareListener != null) {
                firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
            }
            return;
        }
        System.arraycopy(fileNameTemp, 0, fileNameBytes, 0, fileNameTemp.length);
        fileinfoBytes[0] = 0x01;
        fileinfoBytes[1] = 0x00;
        fileinfoBytes[2] = 0x00;
        fileinfoBytes[3] = 0x00;

        fileinfoBytes[4] = (byte) 0x25;
        int totalLength = 4 + 1;
        for (int i = 0; i < fileNameBytes.length; i++, totalLength++) {
            fileinfoBytes[totalLength] = fileNameBytes[i];
        }
        // Copies the first four bytes from ByteUtils.int2ByteArray, so the byte order of the
        // length is whatever that helper produces.
        for (int i = 0; i < 4; i++, totalLength++) {
            fileinfoBytes[totalLength] = fileLengthBytes[i];
        }
        //文件类型标志
        fileinfoBytes[totalLength] = (byte) typeFlag;

        LogUtils.debug("downfile : {}", ByteUtils.byteArray2HexStringWithSpace(fileinfoBytes));
        // The device's answer arrives as ResultVarL0Entity and is handled in stage 1.
        sendDownloadCommand(fileinfoBytes);
    }

    public void onEvent(ResultVarL0Entity event) {
        // transferStage drives the core download. Stage 1 waits for the reply to the file info,
        // stage 2 streams packets, and stage 3 waits for the final result. sendFileInfo starts each
        // core download at stage 1.
        if (transferStage == 1) {
            // In stage 1, no reply fails the core update with state 1 progress.
            if (event == null) {
                if (firmwareListener != null) {
                    progressEntity.setState(1);
                    progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                    progressReporter.updateProgress(progressEntity);
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else {
                LogUtils.debug("下载开始...............");
                byte[] fileresultBytes = event.getVar();
                LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(fileresultBytes));
                // Only a 24-byte reply with bytes 0 and 2 both equal to 1 is acted on; any other
                // reply sends nothing and leaves the stage at 1.
                if (fileresultBytes.length == 24) {
                    // A file no larger than one packet goes in a single frame: 0x03 0x00 0x01, a
                    // two-byte length, then the file. For example, 800 bytes gives an 805-byte
                    // frame, and the transfer moves straight to stage 3.
                    if (fileBean.getFileLength() <= packetSize) {//整包下载
                        if (fileresultBytes[0] == 1 && fileresultBytes[2] == 1) {
                            byte[] payload = new byte[fileBean.getFileLength() + 5];
                            byte[] spin = ByteUtils.int2BCDByteArray(fileBean.getFileLength());
                            byte[] fileBytes = FileOperation.readFileByByte(fileBean);
                            payload[0] = 0x03;
                            payload[1] = 0x00;
                            payload[2] = 0x01;
                            payload[3] = spin[0];
                            payload[4] = spin[1];

                            System.arraycopy(fileBytes, 0, payload, 5, fileBean.getFileLength());
                            LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(payload));
                            sendDownloadCommand(payload);
                            transferStage = 3;
                            LogUtils.debug("下载结束");
                        }
                    } else {//分包下载
                        // The length divided by the packet size, rounded up: 2048 bytes in
                        // 1024-byte packets give 2 packets.
                        totalPacketNum = (fileBean.getFileLength() + packetSize - 1) / packetSize;
                        //总包数
                        packetCount = totalPacketNum;

                        progressEntity.setState(0);

                        // First packet of a multi-packet file: byte 0 is 0x02, bytes 1-2 the
                        // packet index from short2ByteArrayHigh, bytes 3-4 the length, then
                        // packetSize data bytes. packetIndex then moves to 2 and the stage to 2.
                        if (fileresultBytes[0] == 1 && fileresultBytes[2] == 1) {
                            LogUtils.debug("下载中...............");

                            byte[] bytes = new byte[packetSize + 5];

                            byte[] lenByte = ByteUtils.int2BCDByteArray(packetSize);

                            byte[] payload = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize);
                            byte[] indextemp = ByteUtils.short2ByteArrayHigh((short) packetIndex);


                            bytes[0] = 0x02;
                            bytes[1] = indextemp[0];
                            bytes[2] = indextemp[1];
                            bytes[3] = lenByte[0];
                            bytes[4] = lenByte[1];

                            System.arraycopy(payload, 0, bytes, 5, packetSize);


                            LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(bytes));
                            progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                            progressReporter.updateProgress(progressEntity);
                            sendDownloadCommand(bytes);
                            packetIndex++;
                            transferStage = 2;
                        }
                    }

                }
            }
        } else if (transferStage == 2) {
            // In stage 2 the event's content is not read, even if it is null; each arrival sends
            // the next full packet until packetIndex reaches totalPacketNum.
            if (packetIndex < totalPacketNum) {
                LogUtils.debug("下载中...............");
                byte[] bytes = new byte[packetSize + 5];
                byte[] lenByte = ByteUtils.int2BCDByteArray(packetSize);

                byte[] payload = FileOperation.readFileByRandomAccess(fileBean, packetIndex, packetSize);
                byte[] indextemp = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                bytes[0] = 0x02;
                bytes[1] = indextemp[0];
                bytes[2] = indextemp[1];
                bytes[3] = lenByte[0];
                bytes[4] = lenByte[1];

                System.arraycopy(payload, 0, bytes, 5, packetSize);
                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(bytes));
                progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                progressReporter.updateProgress(progressEntity);
                sendDownloadCommand(bytes);
                packetIndex++;
                transferStage = 2;
            } else if (packetIndex == totalPacketNum) {
                LogUtils.debug("下载结束...............");

                int lastPacketLen = fileBean.getFileLength() - (packetIndex - 1) * packetSize;

                LogUtils.debug("最后剩余的长度为：{}", lastPacketLen);
                byte[] bytes = new byte[lastPacketLen + 5];

                byte[] lenByte = ByteUtils.int2BCDByteArray(lastPacketLen);

                byte[] payload = FileOperation.readFileByRandomAccess(fileBean, packetIndex, lastPacketLen, packetSize);
                byte[] indextemp = ByteUtils.short2ByteArrayHigh((short) packetIndex);
                bytes[0] = 0x03;
                bytes[1] = indextemp[0];
                bytes[2] = indextemp[1];
                bytes[3] = lenByte[0];
                bytes[4] = lenByte[1];

                System.arraycopy(payload, 0, bytes, 5, lastPacketLen);

                LogUtils.debug("downfile {}", ByteUtils.byteArray2HexStringWithSpace(bytes));

                progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                progressReporter.updateProgress(progressEntity);
                sendDownloadCommand(bytes);
                transferStage = 3;
            }
        } else if (transferStage == 3) {
            // In stage 3, no reply fails the core update.
            if (event == null) {
                if (firmwareListener != null) {
                    progressEntity.setState(1);
                    progressEntity.setProgress(Double.parseDouble(decimalFormat.format((packetIndex / packetCount) * 100)));
                    progressReporter.updateProgress(progressEntity);
                    firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
            } else {
                byte[] fileresultBytes = event.getVar();

                LogUtils.debug("download file result {} ", ByteUtils.byteArray2HexStringWithSpace(fileresultBytes));
                // Only replies whose byte 0 is 3 are handled; byte 3 is the result, where 0 means
                // success and 1 to 4 are logged failures. Any nonzero value is reported as
                // UPDATE_FAIL, and the stage stays 3.
                if (fileresultBytes[0] == 3) {
                    if (fileresultBytes[3] == 0) {
                        progressEntity.setState(0);
                        LogUtils.debug("下载成功");
                    } else if (fileresultBytes[3] == 1) {
                        progressEntity.setState(1);
                        LogUtils.debug("参数错误");
                    } else if (fileresultBytes[3] == 2) {
                        progressEntity.setState(1);
                        LogUtils.debug("命令失败");
                    } else if (fileresultBytes[3] == 3) {
                        progressEntity.setState(1);
                        LogUtils.debug("空间不足");
                    } else if (fileresultBytes[3] == 4) {
                        progressEntity.setState(1);
                        LogUtils.debug("非法命令序列");
                    }
                    progressReporter.updateProgress(progressEntity);

                    if (fileresultBytes[3] == 0) {
                        if (firmwareListener != null) {
                            firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.SUCCESS);
                            return;
                        }
                    }
                    if (firmwareListener != null) {
                        firmwareListener.onUpdateCore(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                    }
                }
            }
        }
    }

    /**
     * 发送下载请求-指定命令
     *
     * @param fileinfoBytes 文件信息
     */
    private void sendDownloadCommand(byte[] fileinfoBytes) {
        // Every core download frame uses this one command; the device tells file info, middle
        // packets and last packet apart by their leading bytes.
        sendRequest(PackageUtils.CMD_DOWNLOAD_FILE, fileinfoBytes);
    }

    /**
     * 升级结果
     */
    public void onEventMainThread(OtaEvent.OtaResult event) {
        switch (event.getResultcode()) {
            case RESULT_SUCCESS:
                LogUtils.info("RESULT_SUCCESS");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.SUCCESS);
                }
                break;
            case ERR_FILE_NOT_EXIST:
                LogUtils.info("ERR_FILE_NOT_EXIST");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                break;
            case ERR_NOT_CONNECT:
                LogUtils.info("ERR_NOT_CONNECT");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                break;
            case ERR_OTHER:
                LogUtils.info("ERR_OTHER");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                break;
            case ERR_NOT_SUPPORT_OTA:
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                if (firmwareListener != null) {
                    firmwareListener.onUpdatePosAppAndFirmware(OnUpdateFirmwareResultEnum.UPDATE_FAIL);
                }
                break;
            case RESULT_UPDATING:
                LogUtils.info("RESULT_UPDATING");
                // During an OTA update, progress comes straight from the OTA percentage.
                OtaEvent.ProgressInfo info = event.getInfo();
                if (info != null) {
                    if (firmwareListener != null) {
                        progressEntity.setProgress(info.getPersent());
                        firmwareListener.onUpdateProcess(progressEntity);
                        LogUtils.info("info.getPersent()--->" + info.getPersent() + "\t info.getSpeed()" + info.getSpeed() + "\tinfo.getTime()" + info.getTime());
                    }
                }
                break;
            default:
                break;
        }
    }
}
