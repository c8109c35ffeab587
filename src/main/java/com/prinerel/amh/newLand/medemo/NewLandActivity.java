/*
 * Runs one card payment through a Bluetooth card terminal, from finding the device to posting the
 * signed transaction. Discovery looks for a device whose name equals the intent's procName,
 * connects to it, reads its serial and sends a sign-in request. The reply carries key material
 * that is loaded onto the terminal before a card transaction starts for the intent's amount.
 * SimpleTransferListener stores the card number, tracks, ICC data and PIN in fields, and the
 * submit button sends them with the JPEG signature. Worker threads and SDK callbacks never touch
 * views; they post what-codes to handler, and server replies reach onSuccess tagged "SIGNSN",
 * "POSPAY" or "UN_BIND".
 */
package com.prinerel.amh.newLand.medemo;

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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.BlueListData;
import com.prinerel.amh.Bean.FacePayData;
import com.prinerel.amh.Bean.MasterKeyData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.MainFragment.PaymentSuccessActivity;
import com.prinerel.amh.adapter.BlueListAdapter;
import com.prinerel.amh.newLand.controller.DeviceController;
import com.prinerel.amh.newLand.controller.TransferListener;
import com.prinerel.amh.newLand.impl.CardType;
import com.prinerel.amh.newLand.impl.DeviceControllerImpl;
import com.prinerel.amh.newLand.impl.NLDeviceType;
import com.prinerel.amh.utils.BaiduLocationBacks;
import com.prinerel.amh.utils.Base64Util;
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
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLandActivity extends BaseActivity implements MyCallBacks, PaintView.CallBackGes, BaiduLocationBacks {

    /**
     * Message what-codes. Worker threads and SDK callbacks post them to handler, which acts on
     * them on the main thread by switching layouts, starting the transaction or finishing the
     * activity.
     */
    private static final int POS_CONNECT_ING = 1;
    private static final int POS_CONNECT_BREAK = 2;
    private static final int POS_CONNECT_FAIL = 3;
    private static final int POS_CONNECT_SUCCESS = 4;
    private static final int POS_WORK_KEY_FAIL = 5;
    private static final int POS_SWIPER_FAIL = 6;
    private static final int POS_PIN_INPUT = 7;
    private static final int POS_PIN_NOT_INPUT = 8;
    private static final int POS_CUSTOMER_CLOSE = 9;
    private static final int POS_NOT_DEVICE = 10;
    private static final int POS_UPDATE_WORKKEY = 11;


    /**
     * Tag list shared by all instances and filled once by the static initializer. The listener
     * passes it to setExternalInfoPackage, and the packed TLV bytes of the chosen tags become
     * iccData.
     */
    private static List<Integer> L_55TAGS = new ArrayList<Integer>();

    public static boolean isOnlinePin = true;
    /**
     * Decimal string from the "amount" extra. It is parsed three ways: BigDecimal for the card
     * prompt, BigDecimal in minor units for the request, and Float for the PIN threshold on the
     * contactless path.
     */
    private String amount;
    private String procName;
    /**
     * Terminal serial, decoded from the device CSN by hexStr2Str once connected. It is sent as
     * procSn in the sign-in, unbind and payment requests.
     */
    private String sn;
    private String tlv;
    /**
     * These five values are filled by getData from the parts of the device unique SN keyed "01" to
     * "05", and the payment request sends them unchanged.
     */
    private String encryptRandNum;
    private String networkLicense;
    private String appVersion;
    private String secretText;
    private String serialNum;
    private String deviceType;
    private ImageView return_btn;
    private LinearLayout sign_rest;
    private Button sign_submit;
    private LinearLayout pos_signature_ll;
    private LinearLayout pos_connect_ll;
    private LinearLayout pos_search_ll;
    private LinearLayout pos_payment_ll;
    private LoadingDialog dialog;
    private UserData userData;
    private String lng_lat;

    /**
     * Card fields are written by SimpleTransferListener on the SDK's callback thread and read by
     * onClick on the main thread at submit time. A field that no callback path sets stays null.
     */
    private String cardNum;
    private String track2Data;
    private String track3Data;
    private String cardSequenceNo;
    private String operType;
    private String pin;
    private String iccData;
    private String image;
    private String pinBlock;
    /**
     * Starts as "CARDPAY" and only the POS_PIN_NOT_INPUT case changes it, to "SMALLFREEPAY".
     * Nothing sets it back, so the value chosen for the card stays for the rest of this activity.
     */
    private String transType = "CARDPAY";
    private Bitmap mSignBitmap;
    /**
     * In-memory JPEG of the signature, filled by createFile. onClick Base64-encodes it into the
     * signPicData form field.
     */
    private byte[] photoBytes = null;
    /**
     * A request map and JSON kept apart for the unbind call, so the sign-in and payment objects in
     * params and jsonObject are left as they are.
     */
    private HashMap<String, String> paramsType = new HashMap<>();
    private JSONObject jsonType = new JSONObject();
    private PaintView sign_ll;
    private TextView sign_amount;
    private TextView pos_amount;
    private TextView signature_tips;
    private BlueListAdapter blueListAdapter;
    private ListView pos_list;
    /**
     * Checked by ifAddressExist so an address already listed is skipped. startDiscovery clears it
     * at every scan.
     */
    private ArrayList<BlueListData> mData=new ArrayList<>();  //数据集合
    /**
     * Set by the signature pad through isFouces and cleared by the reset button. Submit goes on
     * only while it is true.
     */
    private boolean signName=false;
    /**
     * One map and one JSON object serve both the sign-in and the payment requests. The payment
     * adds its keys to the same jsonObject, which still holds the procSn put there at sign-in.
     */
    private HashMap<String , String>params;
    private JSONObject jsonObject;

    /**
     * Singleton controller used for every terminal operation: init, connect, device info, working
     * keys, the transfer, PIN entry and destroy.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    private String deviceToConnect;
    /**
     * The only terminal type passed to initDeviceController, for both BLE and classic connections.
     */
    private NLDeviceType deviceType1 = NLDeviceType.ME30;
    /**
     * Stop flag guarded by synchronizing on the activity. Whichever comes first wins: the first
     * matching device, the 10-second timeout or onDestroy. The others then see true and do
     * nothing. startDiscovery sets it back to false.
     */
    private boolean bStopFlag = false;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Built while the activity is constructed on the main thread, so messages posted from any
     * thread run on the main looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // The search layout is hidden and the connecting layout shown, while the connect
                // thread goes on with sign-in.
                case POS_CONNECT_ING:
                    pos_search_ll.setVisibility(View.GONE);
                    pos_connect_ll.setVisibility(View.VISIBLE);
                    break;
                case POS_CONNECT_BREAK:
                    Utils.showNormalToast("设备已断开！");
                    finish();
                    break;
                case POS_CONNECT_FAIL:
                    Utils.showNormalToast("设备链接异常断开...");
                    finish();
                    break;
                // Posted only after both working keys are loaded. The payment layout is shown, and
                // a worker thread connects again and starts the transaction with a 60-second
                // timeout.
                case POS_CONNECT_SUCCESS:
                    pos_connect_ll.setVisibility(View.GONE);
                    pos_payment_ll.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 连接设备
                                connectDevice();
                                Date date = new Date(System.currentTimeMillis());
                                // The "#.00" pattern always gives two decimals but no leading
                                // zero, so "8" prints as "8.00" and "0.5" as ".50".
                                DecimalFormat df = new DecimalFormat("#.00");// 格式化金额，保留两位小数
                                // 发起交易请求
                                BigDecimal amount=new BigDecimal(NewLandActivity.this.amount);
                                NewLandActivity.this.controller.startTransfer(NewLandActivity.this,
                                        "交易金额为"+df.format(amount)+" 请插卡/刷卡/挥卡", date, amount, 60,
                                        TimeUnit.SECONDS, new SimpleTransferListener());
                            } catch (Exception e) {
                                Message msg  = new Message();
                                msg.what = POS_SWIPER_FAIL;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                    break;
                case POS_WORK_KEY_FAIL:
                    break;
                case POS_SWIPER_FAIL:
                    Utils.showNormalToast("连接超时");
                    finish();
                    break;
                // msg.obj holds the string returned by startPininput. A null result is handled as
                // a cancel and ends the activity; any other value moves on to the signature
                // layout.
                case POS_PIN_INPUT:
                    pin = (String) msg.obj;
                    if(pin == null){
                        Utils.showNormalToast("用户取消");
                        finish();
                    }else{
                        pos_payment_ll.setVisibility(View.GONE);
                        pos_signature_ll.setVisibility(View.VISIBLE);
                    }
                    break;
                // Sent only from the contactless path when the amount is below 1000. It skips the
                // PIN and marks the payment with the other transType.
                case POS_PIN_NOT_INPUT:
                    pos_payment_ll.setVisibility(View.GONE);
                    pos_signature_ll.setVisibility(View.VISIBLE);
                    transType = "SMALLFREEPAY";
                    break;
                case POS_CUSTOMER_CLOSE:
                    Utils.showNormalToast("用户取消");
                    finish();
                    break;
                case POS_NOT_DEVICE:
                    notDevice();
                    break;
                // Posted when loading the working keys fails. It sends the terminal's sn in an
                // unbind request, and the "UN_BIND" reply in onSuccess shows a notice and
                // finishes.
                case POS_UPDATE_WORKKEY:
                    try {
                        jsonType.put("procSn", sn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // saruLruid is encrypted with a key from string resources and the JSON with
                    // the user's secret key, the same scheme the sign-in and payment requests use.
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_UN_BINDSN, paramsType, NewLandActivity.this, "UN_BIND");
                    break;
            }
        }
    };

    /**
     * Receives adapter state changes and discovery results. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // When startDiscovery finds the adapter off it calls enable(), and this branch
            // restarts the scan once the state reaches STATE_ON. Other states, and the rest of
            // this method, are skipped.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                    startDiscovery();
                }
                return;
            }

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // An address already in mData is ignored, so a device reported twice in a scan is
                // handled once.
                if (ifAddressExist(device.getAddress())) {
                    return;
                }
                // A device without the classic bit is LE-only and gets BleConnParams. Classic and
                // dual devices get the V100 classic params. For example, LE (2) & CLASSIC (1) is
                // 0, giving BLE, while DUAL (3) & 1 is 1, giving classic.
                boolean isBle = ((device.getType() & BluetoothDevice.DEVICE_TYPE_CLASSIC) == 0);
                // Only an exact, non-empty name match with procName is used. Any other device
                // found is ignored and the scan goes on.
                if (!TextUtils.isEmpty(device.getName())
                        && procName.equals(device.getName())) {
                    // Check and set under the shared lock, so a second match, a timeout or
                    // onDestroy cannot also act once this device is chosen.
                    synchronized (NewLandActivity.this) {
                        if (bStopFlag) {
                            return;
                        }
                        bluetoothAdapter.cancelDiscovery();
                        bStopFlag = true;
                    }
                    try {
                        deviceToConnect = device.getAddress();
                        if (isBle) {
                            initDeviceController(deviceType1, new BleConnParams(deviceToConnect));
                        } else {
                            initDeviceController(deviceType1, new BlueToothV100ConnParams(deviceToConnect));
                        }
                        // Connecting and reading device info run off the main thread. Errors are
                        // only printed, but connectDevice has already posted POS_CONNECT_FAIL,
                        // which finishes the activity.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = new Message();
                                    msg.what = POS_CONNECT_ING;
                                    handler.sendMessage(msg);
                                    // 连接设备
                                    connectDevice();
                                    // 取设备序列号
                                    DeviceInfo deviceInfo = controller.getDeviceInfo();
                                    // The CSN comes back as a hex string and is converted to a
                                    // text serial before it is sent as procSn.
                                    sn = Utils.hexStr2Str(deviceInfo.getCSN());
                                    appVersion = deviceInfo.getAppVer();
                                    try {
                                        jsonObject.put("procSn", sn);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                                    // The "SIGNSN" tag sends the reply to the branch of onSuccess
                                    // that loads the working keys.
                                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_SING,params,NewLandActivity.this,"SIGNSN");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        Utils.showNormalToast("控制器初始化失败!");
                        finish();
                        return;
                    }
                }
            }
        }
    };

    /**
     * The receiver is registered before initView calls startDiscovery. When that call enables the
     * adapter, the STATE_ON broadcast that restarts the scan is then already caught.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newland);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.registerReceiver(discoveryReciever, filter);
        PermissionHelper.checkPermission(NewLandActivity.this, PermissionHelper.PERMISSIONS_IN_DIFFERENT_GROUP);
        initView();
    }

    /**
     * Setting the flag first keeps the pending timeout thread from posting POS_NOT_DEVICE. The
     * handler queue is then cleared, so messages already posted do not act on a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            bStopFlag = true;
        }
        bluetoothAdapter.cancelDiscovery();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(discoveryReciever);
        destroyDeviceController();
    }

    /**
     * Loads the saved user first. Without it the user is signed out and nothing else is set up, so
     * the views, params and discovery stay uninitialized.
     */
    @SuppressLint("HandlerLeak")
    private void initView() {

        NoticeUtils.setStatusTextColor(true, this);

        dialog = new LoadingDialog(this);

        Object asObject = SPUtils.get(NewLandActivity.this, "userData", "", "userData");
        if (asObject != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(asObject.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(NewLandActivity.this);
            return;
        }

        Utils.initLocationOption(getApplicationContext(), this);

        // procName is assigned after discovery starts, but the receiver runs on the main thread,
        // so no ACTION_FOUND can be handled before this method returns and the field is set.
        startDiscovery();
        amount = getIntent().getStringExtra("amount");
        procName = getIntent().getStringExtra("procName");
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
        pos_amount.setText("￥" + amount);
        sign_amount.setText("￥" + amount);
        return_btn.setOnClickListener(this);
        sign_rest.setOnClickListener(this);
        sign_submit.setOnClickListener(this);
        params=new HashMap<>();
        jsonObject=new JSONObject();
        // Pre-filled here; the sign-in and payment paths put the same value again before they
        // post.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));

    }


    /**
     * Handles three buttons. Return finishes, reset clears the pad and the signed flag, and submit
     * builds and posts the payment request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.sign_rest:
                signName=false;
                sign_ll.clear();
                break;
            case R.id.sign_submit:
                // createFile compresses this bitmap into photoBytes and image, and both are needed
                // below.
                mSignBitmap = sign_ll.getCachebBitmap();
                createFile();
                // Submitting needs both an encoded signature and a pad that reported a stroke.
                // Otherwise only a prompt to sign is shown.
                if (image != null && signName) {
                    try {
                        jsonObject.put("cardNum",cardNum);
                        // Converts to minor units: "12.34" becomes 1234. intValue drops anything
                        // past two decimals, so "1.005" becomes 100.
                        jsonObject.put("amount",new BigDecimal(amount).movePointRight(2).intValue());
                        jsonObject.put("lng_lat",lng_lat);
                        jsonObject.put("iccData",iccData);
                        jsonObject.put("operType",operType);
                        // The pin from startPininput is sent as pinBlock. With org.json, putting
                        // null removes the key, so on the no-PIN path pinBlock, and any other null
                        // field, is left out of the JSON.
                        jsonObject.put("pinBlock",pin);
                        jsonObject.put("track2Data",track2Data);
                        jsonObject.put("track3Data",track3Data);
                        jsonObject.put("transType",transType);
                        jsonObject.put("procSn",sn);
                        jsonObject.put("cardSequenceNo",cardSequenceNo);
                        jsonObject.put("networkLicense",networkLicense);
                        jsonObject.put("deviceType",deviceType);
                        jsonObject.put("serialNum",serialNum);
                        jsonObject.put("encryptRandNum",encryptRandNum);
                        jsonObject.put("secretText",secretText);
                        jsonObject.put("appVersion",appVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
                    // The signature goes as its own form field, not in the encrypted params.
                    // Base64.DEFAULT adds line breaks to the encoded text.
                    params.put("signPicData",new String(Base64.encode(photoBytes, Base64.DEFAULT)));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_PAY, params, NewLandActivity.this, "POSPAY");
                }else {
                        Utils.showNormalToast("请签名");
                }
        }
    }

    /**
     * Starts one scan attempt, or turns the adapter on and lets the receiver restart the scan when
     * the state reaches STATE_ON.
     */
    @SuppressLint("MissingPermission")
    private void startDiscovery() {
        if (bluetoothAdapter.isEnabled()) {
            if(mData!=null){
                mData.clear();
            }
            bStopFlag = false;
            bluetoothAdapter.startDiscovery();
            Utils.showNormalToast("正在搜索...");
            // Timeout watcher: after 10 seconds, if no device has set the stop flag, it cancels
            // discovery and posts POS_NOT_DEVICE so the retry dialog appears.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000 * 10);
                    } catch (InterruptedException e) {
                        // Do nothing
                    }
                    // Uses the same lock as the receiver and onDestroy, so a device matched just
                    // as the time runs out does not also report a timeout.
                    synchronized (NewLandActivity.this) {
                        if (!bStopFlag) {
                            MyLog.d("没搜到设备。。。");
                            bluetoothAdapter.cancelDiscovery();
                            bStopFlag = true;
                            Message msg = new Message();
                            msg.what = POS_NOT_DEVICE;
                            handler.sendMessage(msg);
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
     * 未搜索到设备
     */
    private void notDevice(){
        TextView textView = new TextView(NewLandActivity.this);
        textView.setTextSize(16);
        textView.setText("未搜索到设备，是否继续搜索");
        textView.setGravity(Gravity.CENTER);
        CustomAlertDialogCreater creater = CustomAlertDialogCreater.build(NewLandActivity.this);
        creater.setTitle("温馨提示").setView(textView);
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
        // The dialog is not cancelable, so it cannot be closed without a choice. The key listener
        // below turns the back key into finishing the activity.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    NewLandActivity.this.finish();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Linear scan of mData by address equality. The address argument must be non-null.
     */
    private boolean ifAddressExist(String address) {
        for (BlueListData data : mData) {
            if (address.equals(data.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化控制器
     */
    private void initDeviceController(NLDeviceType type, DeviceConnParams connParams) {
        controller.init(NewLandActivity.this, type, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent event, Handler handler) {
                if (event.isSuccess()) {
                    Message msg = new Message();
                    msg.what = POS_CONNECT_BREAK;
                    handler.sendMessage(msg);
                }
                if (event.isFailed()) {
                    Message msg = new Message();
                    msg.what = POS_CONNECT_BREAK;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public Handler getUIHandler() {
                return handler;
            }
        });
    }

    /**
     * 设备控制器销毁
     */
    private void destroyDeviceController() {
        controller.destroy();
    }

    /**
     * Reads the device unique SN and splits it into parts by key. The five device fields sent with
     * the payment come from these parts. Each card callback calls it before storing card data.
     */
    void getData(){
        DeviceInfo deviceInfo = controller.getDeviceInfo();
        tlv = deviceInfo.getDeviceUniqueSN();
        MyLog.d(deviceInfo.getDeviceUniqueSNParts(tlv).toString()+"磁条卡======="+deviceInfo.getAppVer());
        networkLicense = deviceInfo.getDeviceUniqueSNParts(tlv).get("05");
        deviceType = deviceInfo.getDeviceUniqueSNParts(tlv).get("01");
        serialNum = deviceInfo.getDeviceUniqueSNParts(tlv).get("02");
        encryptRandNum = deviceInfo.getDeviceUniqueSNParts(tlv).get("03");
        secretText = deviceInfo.getDeviceUniqueSNParts(tlv).get("04");


    }
    /**
     * 连接设备
     */
    public void connectDevice() {
        try {
            // 连接
            controller.connect();
        } catch (Exception e) {
            e.printStackTrace();
            // 连接出错
            Message msg = new Message();
            msg.what = POS_CONNECT_FAIL;
            handler.sendMessage(msg);
            throw new RuntimeException(e.getMessage(), e);
        }
    }


    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(final String json, final String type) {

        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Gson gsons = new Gson();
        final ResultData resultData = gsons.fromJson(json, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (type.equals("SIGNSN")) {
                // The result message is decrypted with the user's secret key. An empty result
                // leads to signing out.
                final String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params)) {
                    Utils.signOut(NewLandActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }else {
                    Gson gson = new Gson();
                    final MasterKeyData masterKeyData = gson.fromJson(params, MasterKeyData.class);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                connectDevice();
                                // Loads the two working keys. The check value is cut to its first
                                // 8 hex characters, which is 4 bytes; for example "1A2B3C4D…"
                                // gives the bytes 1A 2B 3C 4D.
                                controller.updateWorkingKey(WorkingKeyType.DATAENCRYPT, ISOUtils.hex2byte(masterKeyData.getTrackDataKey()), ISOUtils.hex2byte(masterKeyData.getTrackDataKeyCv().substring(0,8)));
                                controller.updateWorkingKey(WorkingKeyType.PININPUT,    ISOUtils.hex2byte(masterKeyData.getPinKey()),         ISOUtils.hex2byte(masterKeyData.getPinKeyCv().substring(0,8)));
                                Message msg = new Message();
                                msg.what = POS_CONNECT_SUCCESS;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                Message msg = new Message();
                                msg.what = POS_UPDATE_WORKKEY;
                                handler.sendMessage(msg);
                                MyLog.d("密钥装载失败!原因:" + e);
                            }
                        }
                    }).start();
                }
            }else if (type.equals("POSPAY")){
                final String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params)) {
                    Utils.signOut(NewLandActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }else {
                    MyLog.d(params);
                    Gson gson = new Gson();
                    FacePayData facePayData = gson.fromJson(params, FacePayData.class);
                    // Payment accepted: the result screen gets type "1" and the order number from
                    // the decrypted reply.
                    Intent intent = new Intent(this, PaymentSuccessActivity.class);
                    intent.putExtra("amount", amount);
                    intent.putExtra("type", "1");
                    intent.putExtra("order",facePayData.getBcconOrdernum());
                    startActivity(intent);
                    finish();
                }
            }else if (type.equals("UN_BIND")){
                Utils.showNormalToast("机器状态异常，请重新绑定");
                finish();
            }
        } else if (resultData.getResultCode().equals("1002")) {
            final String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(params);
            Gson gson = new Gson();
            FacePayData facePayData = gson.fromJson(params, FacePayData.class);
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("type", "2");
            intent.putExtra("order",facePayData.getBcconOrdernum());
            startActivity(intent);
            finish();
        } else if (type.equals("POSPAY")) {
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            intent.putExtra("amount", amount);
            intent.putExtra("type", "3");
            intent.putExtra("order",resultData.getResultMsg());
            startActivity(intent);
            finish();
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
            finish();
        }
    }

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
    public void isFouces(boolean signName) {
        this.signName=signName;
        MyLog.d(""+this.signName);
    }

    /**
     * Compresses mSignBitmap as a JPEG at quality 100 into memory and sets both photoBytes and its
     * Base64 form, image. If the bitmap is null the exception is caught, and both fields keep
     * their earlier values.
     */
    protected String createFile() {

        ByteArrayOutputStream baos = null;
        String newPath = null;
        try {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            newPath = externalStorageDirectory + File.separator + System.currentTimeMillis() + ".jpg";
            baos = new ByteArrayOutputStream();
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoBytes = baos.toByteArray();
            image = Base64Util.encode(photoBytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newPath;
    }

    /**
     * Receives the card events started by startTransfer. Each successful card path stores the card
     * fields, then posts POS_PIN_INPUT with the entered PIN or POS_PIN_NOT_INPUT.
     */
    private class SimpleTransferListener implements TransferListener {
        @Override
        public void onSwipMagneticCard(SwipResult result) {
            MyLog.d("onSwipMagneticCard, 磁条卡刷卡，信息返回如下：");
            byte[] secondTrackData = result.getSecondTrackData();
            byte[] thirdTrackData = result.getThirdTrackData();
            MyLog.d("卡号长度:" + (result.getAccount() == null ? "null" : result.getAccount().getAcctNo().length()));
            MyLog.d("有效期:" + result.getValidDate() + "\n服务代码:" + result.getServiceCode());
            MyLog.d("刷卡成功" + "\n二磁道长度:"
                    + (secondTrackData == null ? "null" : secondTrackData.length) + "\n三磁道长度:"
                    + (thirdTrackData == null ? "null" : thirdTrackData.length));
            MyLog.d("请输入交易密码...");
            getData();
            cardNum = result.getAccount().getAcctNo();
            // Missing tracks stay null and are left out of the payment JSON; present ones are
            // stored as hex strings.
            track2Data = secondTrackData == null ? null : ISOUtils.hexString(secondTrackData);
            track3Data = thirdTrackData == null ? null : ISOUtils.hexString(thirdTrackData);
            operType = "021";
            String pwd = controller.startPininput("请输入密码", result.getAccount().getAcctNo());
            Message msg = new Message();
            msg.what = POS_PIN_INPUT;
            msg.obj = pwd;
            handler.sendMessage(msg);
        }

        @Override
        public void onSwipMagneticCardByME11(ME11SwipResult result) {
            MyLog.d("ME11磁条卡刷卡，信息返回如下：");
            if (result == null) {
                MyLog.d("返回磁卡信息为空");
                return;
            }
            byte[] secondTrackData = result.getSecondTrackData();
            byte[] thirdTrackData = result.getThirdTrackData();
            MyLog.d("卡号长度:" + (result.getAccount() == null ? "null" : result.getAccount().getAcctNo().length()));
            MyLog.d("有效期:" + result.getValidDate() + "\n服务代码:" + result.getServiceCode());
            MyLog.d("刷卡成功" + "\n二磁道长度:"
                    + (secondTrackData == null ? "null" : secondTrackData.length) + "\n三磁道长度:"
                    + (thirdTrackData == null ? "null" : thirdTrackData.length));
            MyLog.d("请输入交易密码...");
            getData();
            cardNum = result.getAccount().getAcctNo();
            track2Data = secondTrackData == null ? null : ISOUtils.hexString(secondTrackData);
            track3Data = thirdTrackData == null ? null : ISOUtils.hexString(thirdTrackData);
            operType = "021";
            String pwd = controller.startPininput("请输入密码", result.getAccount().getAcctNo());
            Message msg = new Message();
            msg.what = POS_PIN_INPUT;
            msg.obj = pwd;
            handler.sendMessage(msg);
        }

        @Override
        public void onSwipMagneticCardError(String errorMessage) {
            MyLog.d(errorMessage);
        }

        @Override
        public void onQpbocFinished(EmvTransInfo result) {
            MyLog.d("onQpbocFinished, 非接挥卡，信息返回如下：");
            int transStatus = result.getExecuteRslt();
            MyLog.d("交易结果" + transStatus);
            // EMV流程成功，打印交易信息
            if (transStatus == 0
                    || transStatus == 1) {
                MyLog.d(">>>>卡号长度:" + (result.getCardNo() == null ? "null" : result.getCardNo().length()) + ",卡序列号:"
                        + result.getCardSequenceNumber());
            }
            MyLog.d(">>>>二磁等效信息长度:"
                    + (result.getTrack_2_eqv_data() == null ? "无返回" : result.getTrack_2_eqv_data().length));
            TLVPackage tlvp = result.setExternalInfoPackage(L_55TAGS);
            MyLog.d(">>>>55域打包集合长度:" + tlvp.pack().length);
            try {
                SwipResult trackMsg = controller.getTrackData(CardType.ICCARD);
                MyLog.d(">>>>卡片有效期:" + trackMsg.getValidDate());
                MyLog.d(">>>>银联加密的IC卡二磁道信息长度：" + trackMsg.getSecondTrackData().length);
                MyLog.d(">>>>银联加密的IC卡三磁道信息长度：" + (trackMsg.getThirdTrackData() == null ? "null" : trackMsg.getThirdTrackData().length));
                MyLog.d("请输入交易密码...");
                getData();
                // A two-character sequence number gets a leading zero, so "01" becomes "001".
                // Other lengths are kept as they are.
                String cardSeqNo =  result.getCardSequenceNumber().length() == 2 ? "0" + result.getCardSequenceNumber() : result.getCardSequenceNumber();
                cardSequenceNo = cardSeqNo;
                cardNum = result.getCardNo();
                track2Data = ISOUtils.hexString(trackMsg.getSecondTrackData());
                iccData = ISOUtils.hexString(tlvp.pack());
                // 发起交易密码输入请求
                if (Float.parseFloat(amount) < 1000){
                    operType = "072";
                    Message msg = new Message();
                    msg.what = POS_PIN_NOT_INPUT;
                    handler.sendMessage(msg);
                }else {
                    String pwd = controller.startPininput("请输入密码", trackMsg.getAccount().getAcctNo());
                    Message msg = new Message();
                    msg.what = POS_PIN_INPUT;
                    msg.obj = pwd;
                    handler.sendMessage(msg);
                    operType = "071";
                }

            } catch (Exception e) {
                e.printStackTrace();
                MyLog.d("获取磁道密文失败");
            }
        }

        @Override
        public void onRequestOnline(EmvTransController transController, EmvTransInfo result)
                throws Exception {
            MyLog.d("onRequestOnline, IC卡插卡，信息返回如下：");
            int transStatus = result.getExecuteRslt();
            MyLog.d("交易结果" + transStatus);
            MyLog.d("开启联机交易：");
            MyLog.d(">>>>请求在线交易处理");
            if (transStatus == 0
                    || transStatus == 1) {
                MyLog.d("\t\t95:" + (result.getTerminalVerificationResults() == null ? "无返回"
                        : Dump.getHexDump(result.getTerminalVerificationResults())));
            }
            MyLog.d("\t\t9f26:" + (result.getAppCryptogram() == null ? "无返回"
                    : Dump.getHexDump(result.getAppCryptogram())));
            MyLog.d("\t\t9f34:" + (result.getCvmRslt() == null ? "无返回"
                    : Dump.getHexDump(result.getCvmRslt())));
            MyLog.d(">>>>卡号长度:" + (result.getCardNo() == null ? "null" : result.getCardNo().length()) + ",卡序列号:"
                    + result.getCardSequenceNumber());
            MyLog.d(">>>>二磁等效信息长度:"
                    + (result.getTrack_2_eqv_data() == null ? "无返回" : result.getTrack_2_eqv_data().length));
            MyLog.d(">>>>卡片有效期:" + result.getCardExpirationDate());
            MyLog.d(">>>>专用文件名称:"
                    + (result.getDedicatedFileName() == null ? "null" : Dump
                    .getHexDump(result.getDedicatedFileName())));
            TLVPackage tlvp = result.setExternalInfoPackage(L_55TAGS);
            MyLog.d(">>>>55域打包集合长度:" + tlvp.pack().length);
            try {
                SwipResult trackMsg = controller.getTrackData(CardType.ICCARD);
                MyLog.d(">>>>银联加密的IC卡二磁道信息长度：" + trackMsg.getSecondTrackData().length);
                MyLog.d(">>>>银联加密的IC卡三磁道信息长度：" + (trackMsg.getThirdTrackData() == null ? "null" : trackMsg.getThirdTrackData().length));
                // Only the first 8 hex characters of the KSN are logged.
                MyLog.d(">>>>ksn：" + ISOUtils.hexString(trackMsg.getKsn()).substring(0, 8));
                MyLog.d("请输入交易密码...");
                getData();
                String cardSeqNo =  result.getCardSequenceNumber().length() == 2 ? "0" + result.getCardSequenceNumber() : result.getCardSequenceNumber();
                cardSequenceNo = cardSeqNo;
                cardNum = result.getCardNo();

                track2Data = ISOUtils.hexString(trackMsg.getSecondTrackData());
                iccData = ISOUtils.hexString(tlvp.pack());
                operType = "051";
                // 发起交易密码输入请求
                String pwd = controller.startPininput("请输入密码", trackMsg.getAccount().getAcctNo());
                Message msg = new Message();
                msg.what = POS_PIN_INPUT;
                msg.obj = pwd;
                handler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
                MyLog.d("获取磁道密文失败");
            }
        }

        @Override
        public void onEmvFinished(boolean success, EmvTransInfo result)
                throws Exception {
            MyLog.d("onEmvFinished, IC卡插卡，二次授权信息返回如下：");
            MyLog.d("交易结果" + result.getExecuteRslt());
            MyLog.d("emv交易结束:");
            MyLog.d(">>>>交易完成，卡号长度:" + (result.getCardNo() == null ? "null" : result.getCardNo().length()) + ",卡序列号:"
                    + result.getCardSequenceNumber());
            MyLog.d(">>>>脚本执行结果:" + result.getScriptExecuteRslt());
            // 获取本次交易所有磁道及子域信息
            MyLog.d(">>>>55域打包集合长度:"
                    + result.setExternalInfoPackage(L_55TAGS).pack().length);
        }

        @Override
        public void onError(EmvTransController transController, Exception e) {
            MyLog.d("emv交易失败" + transController.toString() + "---" + e.toString());
        }

        @Override
        public void onFallback(EmvTransInfo info) throws Exception {
            MyLog.d("交易降级");
        }

        @Override
        public void onRequestPinEntry(EmvTransController transController, EmvTransInfo info)
                throws Exception {
            // PIN entry is done through startPininput after the card data is read, so a PIN
            // request from the EMV flow cancels it.
            MyLog.d("错误的事件返回，不可能要求密码输入！");
            transController.cancelEmv();
        }

        @Override
        public void onRequestSelectApplication(EmvTransController transController,
                                               EmvTransInfo info) throws Exception {
            // An application-selection request also cancels the EMV flow.
            MyLog.d("错误的事件返回，不可能要求应用选择！");
            transController.cancelEmv();
        }

        @Override
        public void onRequestTransferConfirm(EmvTransController transController,
                                             EmvTransInfo info) throws Exception {
            // A transfer-confirmation request also cancels the EMV flow.
            MyLog.d("错误的事件返回，不可能要求交易确认！");
            transController.cancelEmv();
        }

        @Override
        public void onOpenCardreaderCanceled() {
            Message msg = new Message();
            msg.what = POS_CUSTOMER_CLOSE;
            handler.sendMessage(msg);
            MyLog.d("用户撤销刷卡操作！");
        }
    }

    static {
        // Fills L_55TAGS once when the class loads, before any listener callback can read it.
        L_55TAGS.add(0x9F26);
        L_55TAGS.add(0x9F27);
        L_55TAGS.add(0x9F10);
        L_55TAGS.add(0x9F37);
        L_55TAGS.add(0x9F36);
        L_55TAGS.add(0x95);
        L_55TAGS.add(0x9A);
        L_55TAGS.add(0x9C);
        L_55TAGS.add(0x9F02);
        L_55TAGS.add(0x5F2A);
        L_55TAGS.add(0x82);
        L_55TAGS.add(0x9F1A);
        L_55TAGS.add(0x9F03);
        L_55TAGS.add(0x9F33);
        L_55TAGS.add(0x9F34);
        L_55TAGS.add(0x9F35);
        L_55TAGS.add(0x9F1E);
        L_55TAGS.add(0x84);
        L_55TAGS.add(0x9F09);
        L_55TAGS.add(0x9F41);
        L_55TAGS.add(0x9F63);
    }

    @Override
    public void onSuccess(BDLocation location) {
        double lat = location.getLatitude();
        double lngtitude = location.getLongitude();
        float radio = location.getRadius();
        String coorType = location.getCoorType();
        // 获取当前定位方式
        int ltype = location.getLocType();
        lng_lat = lngtitude + "," + lat;
        MyLog.d(lat + "---" + lngtitude + "---" + ltype + "---");


    }
}
