/*
 * Lets the signed-in user pick a nearby Bluetooth POS terminal, bind its serial to the account on
 * the server, and load the key the server returns onto the terminal. onCreate registers
 * discoveryReciever, which fills mData from scan results; startDiscovery runs a ten-second scan.
 * Tapping a row ends the scan and initialises the shared controller with BLE or classic
 * parameters. A worker thread then connects, reads the CSN and posts the encrypted bind request.
 * The MyCallBacks methods handle the reply: a "BINDSN" success starts a second worker that
 * reconnects and loads the key. Workers reach the UI only through handler message codes 1 to 4.
 */
package com.prinerel.amh.activity.MyFragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.BlueListData;
import com.prinerel.amh.Bean.MasterKeyData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.BlueListAdapter;
import com.prinerel.amh.newLand.controller.DeviceController;
import com.prinerel.amh.newLand.impl.DeviceControllerImpl;
import com.prinerel.amh.newLand.impl.NLDeviceType;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ble.BleConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POS机绑定页面
 */
public class PosBindActivity extends BaseActivity implements MyCallBacks {
    /**
     * Rows shown by blueListAdapter. startDiscovery clears it, the receiver appends to it, and
     * ifAddressExist keeps one entry per address.
     */
    private ArrayList<BlueListData> mData=new ArrayList<BlueListData>();
    /**
     * Set when the scan is ended, either by the ten-second timer or by the first list tap.
     * Whichever comes first swaps the image and cancels discovery; the other skips that block.
     */
    private boolean bStopFlag = false;
    /**
     * Shared controller. init must run before connect, and onDestroy calls destroy on it.
     */
    private DeviceController controller = DeviceControllerImpl.getInstance();
    /**
     * Passed to every init call, whichever row is tapped.
     */
    private NLDeviceType deviceType = NLDeviceType.ME30;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String deviceToConnect;//蓝牙地址
    /**
     * Bind request form fields. saruLruid is encrypted with the R.string.b key, and params carries
     * the JSON body encrypted with the user's secret key.
     */
    private HashMap<String,String> params;
    /**
     * Rebuilt on the worker thread, with procSn and procName, before each bind request.
     */
    private JSONObject jsonObject;
    private UserData userData;
    private String sn;
    private String procName;//设备名称
    private LoadingDialog dialog;
    private ImageView return_btn;
    private TextView pos_bind_tv1;
    private TextView pos_bind_tv2;
    private ImageView pos_bind_img;
    private ListView pos_bind_list;
    private BlueListAdapter blueListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_bind);
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter intent = new IntentFilter(
                BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        // STATE_CHANGED is also watched so the receiver can restart the scan once the adapter
        // comes on after startDiscovery asked it to enable.
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered before initView starts the scan so no result is missed; onDestroy unregisters
        // it.
        registerReceiver(discoveryReciever, intent);
        // handle permissions
        PermissionHelper.checkPermission(this, PermissionHelper.PERMISSIONS_IN_DIFFERENT_GROUP);

        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running and drops pending handler messages, so no toast or finish
        // arrives after destruction. Then the receiver and controller are released.
        bluetoothAdapter.cancelDiscovery();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(discoveryReciever);
        destroyDeviceController();
    }
    private void initView(){
        NoticeUtils.setStatusTextColor(true,this);
        dialog = new LoadingDialog(this);
        //检测本地数据
        Object cacheData = SPUtils.get(this, "userData", "","userData");
        if(cacheData != null){
            userData = new Gson().fromJson(cacheData.toString(), UserData.class);
        }
        if(userData == null){
            Utils.signOut(PosBindActivity.this);
            return;
        }
        // The scan starts before blueListAdapter is set. That is fine because broadcasts are
        // delivered on the main thread, which is busy in this method until the adapter exists.
        startDiscovery();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pos_bind_tv1 = (TextView) findViewById(R.id.pos_bind_tv1);
        pos_bind_tv2 = (TextView) findViewById(R.id.pos_bind_tv2);
        pos_bind_img = (ImageView) findViewById(R.id.pos_bind_img);
        pos_bind_list = (ListView) findViewById(R.id.pos_bind_list);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        // Prefilled here; the worker puts it again just before sending.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        blueListAdapter = new BlueListAdapter(this,mData,"1");
        pos_bind_list.setAdapter(blueListAdapter);

        pos_bind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(Utils.isNotFastClick1()) {
                    synchronized (this) {
                        // Ends the scan on the first tap if the timer has not already done so.
                        // Later taps skip this and go straight to connecting.
                        if (!bStopFlag) {
                            bluetoothAdapter.cancelDiscovery();
                            bStopFlag = true;
                            pos_bind_img.setImageResource(R.drawable.pos_bind_end);
                            pos_bind_tv1.setVisibility(View.GONE);
                            pos_bind_tv2.setVisibility(View.GONE);
                        }
                    }
                    try {
                        procName = mData.get(position).getName();
                        deviceToConnect = mData.get(position).getAddress();
                        //设备的连接，传入两个参数，一个是连接类型，一个是连接参数
                        if(mData.get(position).isSupportBle){
                            initDeviceController(deviceType, new BleConnParams(deviceToConnect));
                        }else{
                            initDeviceController(deviceType, new BlueToothV100ConnParams(deviceToConnect));
                        }

                        // Connecting and reading device info block, so they run off the main
                        // thread. connectDevice posts message 2 itself to show the connecting
                        // toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    connectDevice();
                                    //拿到sn
                                    DeviceInfo deviceInfo = controller.getDeviceInfo();
                                    // The CSN arrives as a hex string; Utils.hexStr2Str turns it
                                    // into text, which is stored in sn and sent as procSn.
                                    sn = Utils.hexStr2Str(deviceInfo.getCSN());
                                    jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("procSn",Utils.hexStr2Str(deviceInfo.getCSN()));
                                        jsonObject.put("procName",procName);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    MyLog.d(Utils.hexStr2Str(deviceInfo.getCSN()) + "--" + deviceInfo.getKSN() + "---" + deviceInfo.getSN());
                                    // The two fields use different keys: saruLruid uses the
                                    // R.string.b key, params uses userData's secret key. onSuccess
                                    // decrypts the server reply with that same secret key.
                                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                                    // The "BINDSN" tag routes the reply to the key-loading branch
                                    // of onSuccess. OkHttpUtils reports back through this
                                    // activity's MyCallBacks methods.
                                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_BINDSN, params, PosBindActivity.this, "BINDSN");

                                } catch (Exception e) {
                                    // A connect or device-info failure only prints its stack trace
                                    // here. No handler message is sent for it.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        // Catches failures raised on the main thread, such as from
                        // initDeviceController. The worker thread's exceptions never reach this
                        // block.
                        Utils.showNormalToast("控制器初始化失败!");
                    }
                }
            }
        });


    }

    /**
     * Scans only when the adapter is on. Otherwise it asks the adapter to enable, and the STATE_ON
     * broadcast handled by discoveryReciever calls this method again.
     */
    private void startDiscovery(){
        if (bluetoothAdapter.isEnabled() ){
            if(mData != null){
                // Clearing means a restarted scan rebuilds the list from nothing, and duplicates
                // are checked within the new scan only.
                mData.clear();
            }
            bStopFlag = false;
            bluetoothAdapter.startDiscovery();
            Utils.showNormalToast("正在搜索...");
            // Timer thread: after 10,000 ms it ends the scan unless a tap already did. View
            // changes go through runOnUiThread because this thread cannot touch views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Thread.sleep(1000 * 10);
                    }
                    catch(InterruptedException e){}
                    synchronized(this){
                        if(!bStopFlag) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pos_bind_img.setImageResource(R.drawable.pos_bind_end);
                                    pos_bind_tv1.setVisibility(View.GONE);
                                    pos_bind_tv2.setVisibility(View.GONE);
                                }
                            });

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
    // 创建一个Receiver
    private final BroadcastReceiver discoveryReciever = new BroadcastReceiver() {
        @Override
        @RequiresApi(api = 18)
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 得到action
            if (BluetoothDevice.ACTION_FOUND.equals(action)) { // found device
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // One scan can report the same device several times; this keeps a single row per
                // address.
                if (ifAddressExist(device.getAddress())) {
                    return;
                }
                boolean isBle;
                // Type is a bitmask with CLASSIC = 1, LE = 2, DUAL = 3. LE (2 & 1 = 0) gives isBle
                // true, and so does UNKNOWN (0). DUAL (3 & 1 = 1) is treated as classic.
                if ((device.getType() & BluetoothDevice.DEVICE_TYPE_CLASSIC) == 0) {
                    isBle = true;
                } else {
                    isBle = false;
                }

                // Devices that report no name are never listed.
                if (!TextUtils.isEmpty(device.getName())) { // device found.
                    BlueListData blueListData = new BlueListData();
                    blueListData.setAddress(device.getAddress());
                    blueListData.setName(device.getName()==null? device.getAddress() : device.getName());
                    blueListData.setSupportBle(isBle);
                    mData.add(blueListData); // 获得信息之后将其添加入ListView中
                    blueListAdapter.notifyDataSetChanged();
                    Utils.setListViewHeightBasedOnChildren(pos_bind_list);

                }

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                startDiscovery();
            }
        }
    };
    /**
     * Linear search by exact address. It returns false on an empty list, and address must not be
     * null.
     */
    private boolean ifAddressExist(String address) {
        for (BlueListData bd : mData) {
            if (address.equals(bd.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private void initDeviceController(NLDeviceType deviceType, DeviceConnParams connParams) {
        // Both successful and failed close events post message 4, which toasts and finishes the
        // page. getUIHandler gives the controller this activity's handler.
        controller.init(this, deviceType, connParams, new DeviceEventListener<ConnectionCloseEvent>() {
            @Override
            public void onEvent(ConnectionCloseEvent connectionCloseEvent, Handler handler) {
                if(connectionCloseEvent.isSuccess()) {
                    Message message = new Message();
                    message.what=4;
                    handler.sendMessage(message);
                }
                if(connectionCloseEvent.isFailed()) {
                    Message message = new Message();
                    message.what=4;
                    handler.sendMessage(message);
                }
            }
            @Override
            public Handler getUIHandler() {
                return handler;
            }
        });

    }
    private void destroyDeviceController() {
        controller.destroy();
    }
    /**
     * Posts message 2 first so the toast shows while the blocking connect runs. Any connect error
     * is rethrown as a RuntimeException for the caller's catch. Both the bind worker and the
     * key-load worker call this, so the device is connected again before the key is loaded.
     */
    public void connectDevice() {
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
        try {
            long startTm = System.currentTimeMillis();
            controller.connect();
            long useTm =System.currentTimeMillis() - startTm;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }

    }
    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread. Codes: 1 key loaded, 2 connecting, 3 key load failed, 4 device disconnected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://绑定成功
                    if(dialog.isShowing()&&dialog!=null) {
                        dialog.dismiss();
                    }
                    Utils.showNormalToast("绑定成功");
                    // Tells the starting activity that binding and key loading finished.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case 2://连接中
                    Utils.showNormalToast("正在连接中");
                    break;
                case 3://密钥装载失败
                    if(dialog!=null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.showNormalToast("密钥装载失败");
                    break;
                case 4://设备断开
                    Utils.showNormalToast("设备已断开！");
                    // Any close event ends the page, even one that arrives after a successful
                    // bind.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onLoadingBefore(Request request) {
        // Shown before every request and not dismissable by an outside touch. It is closed by the
        // error branches, onFailure, onError, or handler messages 1 and 3.
        if(dialog!=null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(String result, String TAG) {
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        // "0000" marks success. The encrypted resultMsg is decrypted with the user's secret key,
        // and an empty decryption is treated as an expired login, which signs the user out.
        if(resultData.getResultCode().equals("0000")) {
            String resultMsg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(resultMsg)) {
                Utils.signOut(PosBindActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
            } else {
                if (TAG.equals("BINDSN")) {
                    // The dialog stays open through this branch until the worker sends message 1
                    // or 3.
                    MasterKeyData masterKeyData = new Gson().fromJson(resultMsg, MasterKeyData.class);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                connectDevice();
                                // Both values are hex strings decoded by ISOUtils.hex2byte. Only
                                // the first 8 hex characters of the check value are sent:
                                // "A1B2C3D4E5F6" becomes "A1B2C3D4", which is 4 bytes.
                                controller.loadMainKeyByMK(ISOUtils.hex2byte(masterKeyData.getMasterKey()), ISOUtils.hex2byte(masterKeyData.getMasterKeyCv().substring(0, 8)));
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                Message message = new Message();
                                message.what = 3;
                                handler.sendMessage(message);
                                MyLog.d("密钥装载失败!原因:"+e);
                            }

                        }
                    }).start();
                }
            }
        }else{
            if(dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
            // On any other code, resultMsg is shown as-is, without decryption.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A transport failure and an HTTP error response get the same handling: close the dialog
        // and show connect_fail.
        if(dialog.isShowing()) {
            if(dialog!=null) {
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if(dialog.isShowing()) {
            if(dialog!=null) {
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
