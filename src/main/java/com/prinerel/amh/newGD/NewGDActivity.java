/*
 * Runs a card payment on a Bluetooth card terminal: it scans for nearby devices, connects over SPP
 * to the one the user taps, prepares the terminal's keys, then waits for a card. After connecting,
 * the terminal serial number is posted in a BINDSN request. The encrypted master key that comes
 * back is loaded into the pin pad, and that success triggers a SIGNSN request whose working keys
 * are loaded next. Only after that does the card search start. Server replies return through
 * onSuccess and are routed by the tag string passed with each request, while device results arrive
 * through the listener fields. The params map, jsonObject and sn are shared across these steps,
 * and each step runs only after the previous one has succeeded.
 */
package com.prinerel.amh.newGD;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.BlueListData;
import com.prinerel.amh.Bean.MasterKeyData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.BlueListAdapter;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.BaiduLocationBacks;
import com.prinerel.amh.utils.ConnectUtils;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.CustomAlertDialogCreater;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.PaintView;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.SdkProxy;
import com.dorvovan.oaf.api.cardReader.CardInfoEntity;
import com.dorvovan.oaf.api.cardReader.CardReader;
import com.dorvovan.oaf.api.cardReader.CardReaderEntity;
import com.dorvovan.oaf.api.cardReader.CardReaderFailEnum;
import com.dorvovan.oaf.api.cardReader.CardReaderTypeEnum;
import com.dorvovan.oaf.api.cardReader.OnCardReaderListener;
import com.dorvovan.oaf.api.cardReader.TrackAlgorithmModeEnum;
import com.dorvovan.oaf.api.communication.Communication;
import com.dorvovan.oaf.api.communication.OnDeviceConnectListener;
import com.dorvovan.oaf.api.display.DisPlayContentList;
import com.dorvovan.oaf.api.display.Display;
import com.dorvovan.oaf.api.display.DisplayContentEntity;
import com.dorvovan.oaf.api.display.DisplayDirectEnum;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.api.emv.EmvAttributeEntity;
import com.dorvovan.oaf.api.emv.EmvHandler;
import com.dorvovan.oaf.api.emv.EmvTransFlowEnum;
import com.dorvovan.oaf.api.emv.ICCardEntity;
import com.dorvovan.oaf.api.emv.OnEmvProcessListener;
import com.dorvovan.oaf.api.emv.TradeTypeEnum;
import com.dorvovan.oaf.api.iccard.CardSlotTypeEnum;
import com.dorvovan.oaf.api.iccard.CardTypeEnum;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.iccard.OnPowerOnListener;
import com.dorvovan.oaf.api.iccard.PowerOnFailEnum;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;
import com.dorvovan.oaf.api.pinpad.DesAlgorithmModeEnum;
import com.dorvovan.oaf.api.pinpad.MasterKeyEntity;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.WorkKeyTypeEnum;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;
import com.dorvovan.oaf.api.terminal.DateTimeEntity;
import com.dorvovan.oaf.api.terminal.OnGetTerminalInfoListener;
import com.dorvovan.oaf.api.terminal.Terminal;
import com.dorvovan.oaf.api.terminal.TerminalInfoEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.scf4a.Event;

/**
 * Passes itself as the callback to three collaborators: the signature PaintView through
 * sign_ll.setCallBack, the location helper through Utils.initLocationOption, and OkHttpUtils for
 * every POST, whose replies come back to onLoadingBefore, onSuccess(String, String), onFailure and
 * onError.
 */
public class NewGDActivity extends BaseActivity implements PaintView.CallBackGes, BaiduLocationBacks, MyCallBacks {
    private TextView pos_amount, sign_amount, signature_tips;
    private ImageView return_btn;
    private String procName;
    private String amount;
    private ListView pos_list;
    private Button sign_submit;
    private LinearLayout pos_search_ll, pos_connect_ll, pos_payment_ll, sign_rest, pos_signature_ll;
    private PaintView sign_ll;
    /**
     * Request body under construction; it is replaced with a fresh object before each request, so
     * keys from the BINDSN body such as procName do not carry over into the SIGNSN body.
     */
    private JSONObject jsonObject;
    private String pin, track2Data, track3Data, cardNum, operType;
    /**
     * sn is the serial number read from the terminal in onGetTerminalInfo and sent as procSn in
     * both BINDSN and SIGNSN, so SIGNSN relies on it having been set first.
     */
    private String sn, cardSequenceNo, iccData, pinBlock;
    private UserData userData;
    private String image;
    /**
     * Form fields for every POST: the saruLruid entry is kept from setup, and the params entry is
     * overwritten with the encrypted JSON body of each request.
     */
    private HashMap<String, String> params;
    private LoadingDialog dialog;
    /**
     * Longitude and latitude joined by a comma, filled in asynchronously by onSuccess(BDLocation);
     * it stays null until a fix arrives.
     */
    private String lng_lat;
    private Bitmap mSignBitmap;
    /**
     * Device handles are taken from communication at the start of initView, before the user check,
     * so they are set even when the activity signs out.
     */
    private PinPad pinPad = null;
    private Terminal terminal = null;
    private CardReader cardReader = null;
    private EmvHandler emvHandler = null;
    private EmvAttributeEntity emvAttributeEntity = null;
    private Display mDisplay = null;
    private ICCardHandler iCCardHandler = null;

    private static final int POS_CONNECT_ING = 1; //正在连接
    private static final int POS_CONNECT_BREAK = 2; //连接断开
    private static final int POS_CONNECT_FAIL = 3; //连接异常
    private static final int POS_CONNECT_SUCCESS = 4; //连接成功
    private static final int POS_WORK_KEY_FAIL = 5; //工作密钥失败
    private static final int POS_SWIPER_FAIL = 6; //刷卡失败
    private static final int POS_PIN_INPUT = 7; //请输入密码
    private static final int POS_PIN_NOT_INPUT = 8; //未输入密码
    private static final int POS_CUSTOMER_CLOSE = 9; //客户关闭
    private static final int POS_NOT_DEVICE = 10; //未搜索到设备
    private static final int POS_UPDATE_WORKKEY = 11; //更新工作密钥
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Set once discovery has been cancelled, either by a tapped list entry or by the ten-second
     * timer, so whichever comes second skips its cancel; startDiscovery clears it for each new
     * scan.
     */
    private boolean bStopFlag = false;
    private BlueListAdapter blueListAdapter;
    /**
     * Found devices, shared by reference with blueListAdapter; the receiver adds entries and an
     * item click looks them up by position, so the list order must match what the adapter shows.
     */
    private ArrayList<BlueListData> mData = new ArrayList<BlueListData>();
    /**
     * SDK connection object; it is opened for SPP in initView, supplies every device handle, and
     * is closed and then set to null in onDestroy.
     */
    private Communication communication = SdkProxy.getCommunication();

    private byte[] photoBytes = null;

    private String transType = "CARDPAY"; //CARDPAY：刷卡

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POS_CONNECT_ING:
                    //正在连接
                    break;
                case POS_CONNECT_BREAK:
                    //连接断开
                    break;
                case POS_CONNECT_FAIL:
                    //连接异常
                    break;
                case POS_CONNECT_SUCCESS:
                    //连接成功
                    break;
                case POS_WORK_KEY_FAIL:
                    //工作密钥失败
                    break;
                case POS_SWIPER_FAIL:
                    //刷卡失败
                    break;
                case POS_PIN_NOT_INPUT:
                    //未输入密码
                    break;
                case POS_CUSTOMER_CLOSE:
                    //客户关闭
                    break;
                case POS_PIN_INPUT:
                    //请输入密码
                    break;
            }
        }
    };


    /**
     * The layout must be set before initView, which looks up its views with findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_gd);
        initView();
    }

    /**
     * Setup runs in a fixed order: the receiver and SDK first, then the stored user, location and
     * scan, then the views and the device list. The receiver is registered before any scan starts
     * so that no ACTION_FOUND broadcast is missed.
     */
    private void initView() {

        //蓝牙
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // STATE_CHANGED is also watched so that a scan starts automatically once startDiscovery
        // has asked the adapter to switch on.
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(discoveryReciever, filter);
        // The connection type is fixed to SPP here; startConnect later supplies only the device
        // address.
        communication.open(Event.ConnectType.SPP, NewGDActivity.this);
        terminal = communication.getTerminal();
        pinPad = communication.getPinPad();
        cardReader = communication.getCardReader();
        emvHandler = communication.getEmvHandler();
        iCCardHandler = communication.getICCard();
        mDisplay = communication.getDisplay();
        PermissionHelper.checkPermission(this, PermissionHelper.PERMISSIONS_IN_DIFFERENT_GROUP);

        //传递参数
        amount = getIntent().getStringExtra("amount");
        procName = getIntent().getStringExtra("procName");
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        //获取用户个人资料
        Object object = SPUtils.get(this, "userData", "", "userData");
        // The stored user JSON is parsed with Gson; an absent entry leaves userData null, which
        // leads to sign out below.
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // Without a user the method returns here, so location, scanning and all view binding are
        // skipped; later code reads userData without checking it again.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        //百度定位
        Utils.initLocationOption(getApplicationContext(), this);
        //蓝牙设备扫描
        startDiscovery();

        //传递参数
        amount = getIntent().getStringExtra("amount");
        procName = getIntent().getStringExtra("procName");

        //组件实例化
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        signature_tips = findViewById(R.id.signature_tips);
        sign_amount = findViewById(R.id.sign_amount);
        sign_rest = findViewById(R.id.sign_rest);
        sign_ll = findViewById(R.id.sign_ll);
        sign_submit = findViewById(R.id.sign_submit);
        pos_signature_ll = findViewById(R.id.pos_signature_ll);
        sign_ll.setCallBack(this);

        pos_amount = findViewById(R.id.pos_amount);
        pos_search_ll = findViewById(R.id.pos_search_ll);
        pos_connect_ll = findViewById(R.id.pos_connect_ll);
        pos_payment_ll = findViewById(R.id.pos_payment_ll);
        pos_list = findViewById(R.id.pos_list);
        // The amount is shown exactly as passed in the intent extra, prefixed with the currency
        // sign; an extra of 12.34 displays as ￥12.34.
        pos_amount.setText("￥" + amount);

        sign_amount.setText("￥" + amount);
        return_btn.setOnClickListener(this);
        sign_rest.setOnClickListener(this);
        sign_submit.setOnClickListener(this);

        params = new HashMap<>();
        jsonObject = new JSONObject();
        // saruLruid is encrypted here with 3DES ECB under the string resource b and stays in
        // params for every later request.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        // The adapter exists only from here on, after startDiscovery has already run; ACTION_FOUND
        // is delivered on the main thread, which is still busy inside initView, so the receiver
        // cannot reach blueListAdapter before it is set.
        blueListAdapter = new BlueListAdapter(NewGDActivity.this, mData, "2");
        pos_list.setAdapter(blueListAdapter);
        pos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stopping the scan before connecting sets bStopFlag so the timer thread skips its
                // own cancel; the tapped position indexes mData, and startConnect reports back
                // through onDeviceConnectListener.
                synchronized (this) {
                    if (!bStopFlag) {
                        bluetoothAdapter.cancelDiscovery();
                        bStopFlag = true;
                    }
                }
                //连接设备
                communication.startConnect(mData.get(i).getAddress(), onDeviceConnectListener);
            }
        });

    }

    /**
     * 搜索设备
     */
    private void startDiscovery() {
        // If Bluetooth is off, no scan starts; enable() is requested instead, and the receiver's
        // STATE_ON branch calls this method again.
        if (bluetoothAdapter.isEnabled()) {
            if (mData != null) {
                // Clearing the list makes each scan start empty, so ifAddressExist filters
                // duplicates only within one scan.
                mData.clear();
            }
            bStopFlag = false;
            bluetoothAdapter.startDiscovery();
            Utils.showNormalToast("正在搜索...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The timer thread waits ten seconds, then cancels discovery unless a tap
                        // already did; an interrupt only ends the wait early.
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                    }
                    synchronized (this) {
                        if (!bStopFlag) {
                            MyLog.d("没搜到设备。。。");
                            bluetoothAdapter.cancelDiscovery();
                            bStopFlag = true;
                        }
                    }
                }
            }).start();
        } else {
            Utils.showNormalToast("蓝牙未打开");
            bluetoothAdapter.enable();
        }
    }

    /**
     * 未扫描到设备弹框
     */
    private void notDevice() {
        // Asks whether to scan again: confirm dismisses the dialog and calls startDiscovery, while
        // cancel or the back key finishes the activity.
        TextView bodyView = new TextView(this);
        bodyView.setTextSize(16f);
        bodyView.setText("未搜索到设备，是否继续搜索");
        bodyView.setGravity(Gravity.CENTER);
        CustomAlertDialogCreater creater = CustomAlertDialogCreater.build(this);
        creater.setTitle("温馨提示")
                .setView(bodyView);
        creater.setPositiveText("确认");
        creater.setNegativeText("取消");
        creater.setOnNegativeListener(new CustomAlertDialogCreater.DialogBtnListner() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        creater.setOnPositiveListener(new CustomAlertDialogCreater.DialogBtnListner() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                startDiscovery();
            }
        });
        Dialog dialog = creater.create();
        // The dialog is not cancelable, so touching outside cannot close it; the back key is
        // caught by the key listener below and finishes the activity rather than only closing the
        // dialog.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Handles two broadcasts: each found device is added to the list once, and the adapter
     * reaching STATE_ON restarts the scan.
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices already listed in this scan are skipped, as are devices with no name.
                if (ifAddressExist(bluetoothDevice.getAddress())) {
                    return;
                }
                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                    return;
                }
                BlueListData myBluetoothData = new BlueListData();
                myBluetoothData.setAddress(bluetoothDevice.getAddress());
                myBluetoothData.setName(bluetoothDevice.getName() == null ? bluetoothDevice.getAddress() : bluetoothDevice.getName());
                myBluetoothData.setSupportBle(true);
                // After a device is added, the adapter is notified and the ListView height is
                // recalculated from its rows, so the list grows with each new device.
                mData.add(myBluetoothData);
                blueListAdapter.notifyDataSetChanged();
                //动态改变listview高度
                Utils.setListViewHeightBasedOnChildren(pos_list);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                startDiscovery();
            }
        }
    };

    //检查搜到的设备是否被保存
    private boolean ifAddressExist(String address) {
        // Linear search of mData by address; it returns true on the first match and false for an
        // empty list.
        for (BlueListData data : mData) {
            if (address.equals(data.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the scan, drops pending handler messages and unregisters the receiver before closing
     * the SDK connection; communication is then set to null, so nothing may use it after this
     * point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothAdapter.cancelDiscovery();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(discoveryReciever);
        //释放SDK资源
        communication.close();
        communication = null;
    }

    /**
     * Only longitude and latitude are kept, longitude first: a fix at latitude 39.9 and longitude
     * 116.4 makes lng_lat "116.4,39.9". The location type code is only logged.
     */
    @Override
    public void onSuccess(BDLocation bdLocation) {
        // 获取纬度信息
        double latitude = bdLocation.getLatitude();
        // 获取经度信息
        double longitude = bdLocation.getLongitude();
        // 获取定位精度
        float radius = bdLocation.getRadius();
        // 获取经纬度坐标类型
        String coorType = bdLocation.getCoorType();
        // 获取定位类型、定位错误返回码
        int errorCode = bdLocation.getLocType();
        lng_lat = longitude + "," + latitude;
        MyLog.d(latitude + "---" + longitude + "---" + errorCode + "---");
    }

    /**
     * Shows the loading dialog before each request and blocks outside touches; onSuccess,
     * onFailure or onError dismisses it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Routes server replies by the tag passed to PostWithFormData: BINDSN loads the master key and
     * SIGNSN loads the working keys. Only a resultCode of "0000" has its payload decrypted; any
     * other code shows resultMsg as it is.
     */
    @Override
    public void onSuccess(String result, String callBackClassName) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            // On success, resultMsg is 3DES ECB ciphertext under the user's secretKey; an empty
            // decryption result is treated as an expired login, which signs the user out and stops
            // here.
            String rsp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(rsp)) {
                Utils.signOut(NewGDActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            // Key loading runs on a new thread; if the device link is gone by then, the activity
            // finishes and the toast is posted back to the UI thread.
            if (callBackClassName.equals("BINDSN")) {
                //绑定sn号
                MasterKeyData masterKeyData = new Gson().fromJson(rsp, MasterKeyData.class);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (communication.getConnectionStatus()) {
                            byte[] encryptMKeyData = ByteUtils.hexString2ByteArray(masterKeyData.getMasterKey());
                            // Only the first eight characters of the check value are passed, so a
                            // check value shorter than eight characters throws
                            // StringIndexOutOfBoundsException on this thread.
                            byte[] encryptMKeyParam = ByteUtils.hexString2ByteArray(masterKeyData.getMasterKeyCv().substring(0, 8));
                            MasterKeyEntity masterKeyEntity = new MasterKeyEntity(
                                    0, DesAlgorithmModeEnum.TDES, 4, DesAlgorithmModeEnum.TDES,
                                    encryptMKeyData, encryptMKeyParam);
                            // The result arrives in onPinPadListener.onLoadEncryptMKey, which
                            // continues with the SIGNSN request.
                            pinPad.loadEncMasterKey(masterKeyEntity, onPinPadListener);
                        } else {
                            NewGDActivity.this.finish();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showNormalToast("连接已断开");
                                }
                            });
                        }
                    }
                }).start();
            } else if (callBackClassName.equals("SIGNSN")) {
                // The SIGNSN payload carries two encrypted working keys, a track data key and a
                // pin key, each with its check value cut to eight characters in the same way as
                // the master key's.
                MasterKeyData masterKeyData = new Gson().fromJson(rsp, MasterKeyData.class);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (communication.getConnectionStatus()) {
                            List<WorkingKeyEntity> list = new ArrayList<WorkingKeyEntity>();
                            byte[] encryptWKeyData = ByteUtils.hexString2ByteArray(masterKeyData.getTrackDataKey());
                            byte[] encryptWKeyParam = ByteUtils.hexString2ByteArray(masterKeyData.getTrackDataKeyCv().substring(0, 8));
                            list.add(new WorkingKeyEntity(WorkKeyTypeEnum.TDKEY, DesAlgorithmModeEnum.TDES, encryptWKeyData, encryptWKeyParam));
                            byte[] encryptPKeyData = ByteUtils.hexString2ByteArray(masterKeyData.getPinKey());
                            byte[] encryptPKeyParam = ByteUtils.hexString2ByteArray(masterKeyData.getPinKeyCv().substring(0, 8));
                            list.add(new WorkingKeyEntity(WorkKeyTypeEnum.PINKEY, DesAlgorithmModeEnum.TDES, encryptPKeyData, encryptPKeyParam));
                            // Both keys are loaded in one call at index 0; onLoadWorkingKey then
                            // starts the card search, also with key index 0.
                            pinPad.loadWorkingKey(0, list, onPinPadListener);
                        } else {
                            NewGDActivity.this.finish();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showNormalToast("连接已断开");
                                }
                            });
                        }
                    }
                }).start();
            }

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * A network failure and an error response both close the loading dialog and show the same
     * toast; nothing is retried, so the key loading chain stops there.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void isFouces(boolean isFouces) {

    }

    /**
     * 蓝牙连接
     */
    OnDeviceConnectListener onDeviceConnectListener = new OnDeviceConnectListener() {

        // Once the link is up, the terminal's serial number is read, and its callback sends the
        // BINDSN request.
        @Override
        public void onDeviceConnected() {
            MyLog.d("连接成功");
            terminal.getTerminalInfo(new OnGetTerminalInfoListener() {
                @Override
                public void onGetTerminalInfo(TerminalInfoEntity terminalInfoEntity) {
                    MyLog.d("机身号：" + terminalInfoEntity.getSn());
                    sn = terminalInfoEntity.getSn();
                    // procSn and procName form the BINDSN body; procName comes from the intent
                    // extra, and if it is null JSONObject.put removes that key instead of storing
                    // it.
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("procSn", sn);
                        jsonObject.put("procName", procName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // saruLruid is encrypted again with the same key as during setup, and the body
                    // is encrypted with the user's secretKey before posting.
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_BINDSN, params, NewGDActivity.this, "BINDSN");

                }

                @Override
                public void onGetTerminalTime(DateTimeEntity dateTimeEntity) {
                }

                @Override
                public void onReceiveBatteryState(boolean b) {
                }
            });
        }

        @Override
        public void onDeviceDisConnected() {
            // A lost connection ends the activity, whatever step is in progress.
            NewGDActivity.this.finish();
        }

        @Override
        public void onNeedUpdate() {
            // An update request still goes through the normal connect path, so binding and key
            // loading go ahead; the toast is only a notice.
            onDeviceConnected();
            Utils.showNormalToast("终端需要升级，请选择进行升级操作");
        }
    };

    /**
     * 加载密钥回调
     */
    OnPinPadListener onPinPadListener = new OnPinPadListener() {
        // Result of a plain master key load; it only reports the outcome with a toast and starts
        // no further step, since this activity loads its master key through loadEncMasterKey.
        @Override
        public void onLoadMasterKey(OnLoadKeyResultEnum retEnum) {
            LogUtils.debug("onReceive onLoadMasterKey result:{}", retEnum);

            switch (retEnum) {
                case SUCCESS:
                    // 更新成功
                    Utils.showNormalToast("更新主密钥成功");
                    break;

                case ALGORITHM_NOTSUPPORT: {
                    Utils.showNormalToast("算法不支持");
                    break;
                }

                case KEY_NOT_EXIST: {
                    Utils.showNormalToast("密钥不存在");

                    break;
                }

                case OTHER_ERROR: {
                    Utils.showNormalToast("其他错误");
                    break;
                }
            }
        }

        // Success here moves the chain on: a new body holding only procSn is posted as SIGNSN.
        // PARAMETER_ERROR shows a toast, and other results are ignored.
        @Override
        public void onLoadEncryptMKey(OnLoadKeyResultEnum retEnum) {
            LogUtils.debug("onReceive onLoadEncryptMKey result:{}", retEnum);

            switch (retEnum) {
                case SUCCESS:
                    // 更新成功
                    Utils.showNormalToast("更新主密钥成功");
                    //签到取工作密钥
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("procSn", sn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the params entry is overwritten; saruLruid from earlier stays in the
                    // map.
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_SING, params, NewGDActivity.this, "SIGNSN");
                    break;

                case PARAMETER_ERROR: {
                    Utils.showNormalToast("参数错误");
                    break;
                }

                default:
                    break;
            }
        }

        // With the working keys in place, a two-line prompt is shown on the terminal screen,
        // except on K100 where no display call is made, and then the card search starts.
        @Override
        public void onLoadWorkingKey(OnLoadKeyResultEnum retEnum) {
            LogUtils.debug("onReceive onLoadWorkingKey result:{}", retEnum);

            switch (retEnum) {
                case SUCCESS: {
                    // 更新成功
                    Utils.showNormalToast("更新工作密钥成功");

                    if (!ConnectUtils.isK100()) {
                        List<DisplayContentEntity> contentEntityList = new ArrayList<>();
                        DisplayContentEntity tile = new DisplayContentEntity(1, DisplayModeEnum.POSITIVE_DISPLAY
                                , DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "欢迎使用闪电宝PLUS");
                        DisplayContentEntity content = new DisplayContentEntity(2, DisplayModeEnum.POSITIVE_DISPLAY
                                , DisplayDirectEnum.ALIGN_CENTER_DISPLAY, "请刷卡/插卡/挥卡");
                        contentEntityList.add(tile);
                        contentEntityList.add(content);
                        DisPlayContentList disPlayContentList = new DisPlayContentList(30, contentEntityList);
                        mDisplay.displayOnMultiLine(disPlayContentList);

                        // A short pause separates the display command from the card search
                        // command.
                        SystemClock.sleep(50);
                    }

                    // The search waits for magnetic, IC or contactless cards with a timeout of 30
                    // and uses key index 0, the index the working keys were loaded at.
                    CardReaderEntity cardReaderEntity = new CardReaderEntity(CardReaderTypeEnum.WAIT_MAG_IC_RF_CARD, 30
                            , TrackAlgorithmModeEnum.STANDARD_UNIONPAY_ALGORITH);
                    cardReaderEntity.setKeyIndex(0);
                    cardReader.startSearch(cardReaderEntity, onCardReaderListener);

                    break;
                }

                case ALGORITHM_NOTSUPPORT: {
                    Utils.showNormalToast("算法不支持");
                    break;
                }

                case KEY_NOT_EXIST: {
                    Utils.showNormalToast("密钥不存在");

                    break;
                }

                case OTHER_ERROR: {
                    Utils.showNormalToast("其他错误");
                    break;
                }

                default:
                    break;
            }
        }

    };

    /**
     * 读卡回调
     */
    OnCardReaderListener onCardReaderListener = new OnCardReaderListener() {
        // Dispatches on the card type code; codes not listed here do nothing, and search is not
        // restarted afterwards.
        @Override
        public void onSearchResult(CardInfoEntity cardInfoEntity) {
            LogUtils.debug("onReceive onSearchResult()");
            if (null == cardInfoEntity) {
                return;
            }

            switch (cardInfoEntity.getCardType()) {
                // Code 65 is refused with a toast, and no EMV process starts.
                case 65: {
                    // 复合卡
                    String msg = "card type：composite card"
                            + "\ncard num：" + cardInfoEntity.getCardNumber()
                            + "\nTrack 1：" + cardInfoEntity.getTrack1()
                            + "\nTrack 2：" + cardInfoEntity.getTrack2()
                            + "\nTrack 3：" + cardInfoEntity.getTrack3()
                            + "\nTerm of validity：" + cardInfoEntity.getExpiryDate();
                    Utils.showNormalToast("不支持降级交易");
                    break;
                }

                // Codes 1 and 33 are only logged; no transaction starts for them.
                case 1:
                case 33: {
                    // 磁条卡
                    MyLog.d("Card type：magnetic card");
                    break;
                }

                // Code 4 goes straight to EMV with isRf set to true after a short pause.
                case 4://非接卡交给emv处理
                    SystemClock.sleep(50);
                    emvAttributeEntity = new EmvAttributeEntity();
                    // The amount becomes a 12-digit count of hundredths: "12.34" moves two places
                    // to 1234 and formats as "000000001234"; extra decimals are cut, so "1.005"
                    // gives 100, and a null or non-numeric amount throws here.
                    emvAttributeEntity.setAuthAccount(String.format("%012d", new BigDecimal(amount).movePointRight(2).longValue()));
                    emvAttributeEntity.setEmvProcess(EmvTransFlowEnum.FULL);
                    emvAttributeEntity.setTradeType(TradeTypeEnum.CONSUME);
                    emvAttributeEntity.setForceOnLine(true);
                    emvAttributeEntity.setIsRf(true);
                    emvHandler.startEmvProcess(emvAttributeEntity, onEmvProcessListener);
                    break;

                case 2: {
                    // 接触式IC卡
                    SystemClock.sleep(200);
                    // On K100 the card is powered on first and EMV starts in onPowerOnSuccess;
                    // other terminals start EMV directly with the same settings.
                    if (ConnectUtils.isK100()) {
                        iCCardHandler.powerOnIcc(CardSlotTypeEnum.ICC1, CardTypeEnum.CPU, onPowerOnListener);
                    } else {
                        emvAttributeEntity = new EmvAttributeEntity();
                        emvAttributeEntity.setAuthAccount(String.format("%012d", new BigDecimal(amount).movePointRight(2).longValue()));
                        emvAttributeEntity.setEmvProcess(EmvTransFlowEnum.FULL);
                        emvAttributeEntity.setTradeType(TradeTypeEnum.CONSUME);
                        emvAttributeEntity.setForceOnLine(true);
                        emvAttributeEntity.setIsRf(false);

                        // A 16-byte array filled with 0x31 is set as TEK2_TEXT; the contactless
                        // branch above sets none.
                        byte[] demoKey = new byte[16];
                        Arrays.fill(demoKey, (byte) 0x31);
                        emvAttributeEntity.setTEK2_TEXT(demoKey);

                        emvHandler.startEmvProcess(emvAttributeEntity, onEmvProcessListener);
                    }
                    break;
                }
            }
        }

        // Maps each search failure to a toast; the search is started only from onLoadWorkingKey,
        // so a failure ends card reading for this connection.
        @Override
        public void onSearchFail(CardReaderFailEnum cardReaderFailEnum) {
            LogUtils.debug("onReceive onSearchFail()");
            switch (cardReaderFailEnum) {
                case CANCEL_READ_CARD:
                    Utils.showNormalToast("读卡取消");
                    break;

                case READ_CARD_TIMEOUT:
                    Utils.showNormalToast("读卡超时");
                    break;

                case READ_CARD_ERROR:
                    Utils.showNormalToast("读卡错误");
                    break;

                default:
                    Utils.showNormalToast("其他错误");
                    break;
            }
        }
    };

    /**
     * EMV流程回调
     */
    OnEmvProcessListener onEmvProcessListener = new OnEmvProcessListener() {
        // A non-zero terminal deal result is logged as a failure and zero logs the card data;
        // either way the terminal is reset, while a null entity leaves it untouched.
        @Override
        public void onEmvProcessResult(ICCardEntity iccardEntity) {
            LogUtils.debug("onReceive onEmvProcessResult().");
            if (iccardEntity != null) {
                if (iccardEntity.getTerminalDealResult() != 0) {
                    MyLog.d("交易失败");
                } else {
                    MyLog.d("ICData : " + iccardEntity.getIcData()
                            + " \n card num：" + iccardEntity.getCardNumber()
                            + " \n serial number：" + iccardEntity.getSerials()
                            + " \n Term of validity：" + iccardEntity.getExpiryDate());
                }
                terminal.resetTerminal();
            }
        }

        // The remaining EMV callbacks only log their arguments and send nothing back to the
        // terminal.
        @Override
        public void onSelApp(List<String> list, boolean b) {
            LogUtils.debug("onReceive onSelApp isFirstSelect:{}", b);
        }

        @Override
        public void onConfirmCardNo(String s) {
            LogUtils.debug("onReceive cardNo:{}", s);
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlinePin, int leftCounter) {
            LogUtils.debug("onReceive onCardHolderInputPin(), isOnlinePin:{}", isOnlinePin);
        }


        @Override
        public void onCertVerify(String certName, String certInfo) {
            LogUtils.debug("onReceive onCertVerify(), certName:{}", certName);
        }
    };

    /**
     * IC卡上电回调
     */
    OnPowerOnListener onPowerOnListener = new OnPowerOnListener() {
        // Builds the same EMV settings as the non-K100 contact branch after a 200 ms pause; a
        // change to either must also be made to the other to keep K100 and other terminals alike.
        @Override
        public void onPowerOnSuccess(PowerOnResultEntity result) {
            LogUtils.debug("onPowerOnSuccess  ");
            SystemClock.sleep(200);
            emvAttributeEntity = new EmvAttributeEntity();
            emvAttributeEntity.setAuthAccount(String.format("%012d", new BigDecimal(amount).movePointRight(2).longValue()));
            emvAttributeEntity.setEmvProcess(EmvTransFlowEnum.FULL);
            emvAttributeEntity.setTradeType(TradeTypeEnum.CONSUME);
            emvAttributeEntity.setForceOnLine(true);
            emvAttributeEntity.setIsRf(false);

            byte[] demoKey = new byte[16];
            Arrays.fill(demoKey, (byte) 0x31);
            emvAttributeEntity.setTEK2_TEXT(demoKey);

            emvHandler.startEmvProcess(emvAttributeEntity, onEmvProcessListener);
        }

        // A power-on failure only shows a toast, and EMV does not start.
        @Override
        public void onPowerOnFail(PowerOnFailEnum reason) {
            LogUtils.debug("onPowerOnFail  ");
            switch (reason) {
                case PARAMETER_ERROR:
                    Utils.showNormalToast("参数错误");
                    break;
                case CARD_TYPE_ERROR:
                    Utils.showNormalToast("该卡片非接触式IC卡");
                    break;
                default:
                    Utils.showNormalToast("其他错误");
                    break;
            }
        }
    };

}
