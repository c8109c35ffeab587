/*
 * Drives phone-number sign-up: the user asks for an SMS code, then enters phone, code, password
 * and an optional referrer phone and submits. After a successful submit the screen logs the new
 * account in and opens the main screen. Each request body is a JSON object encrypted with
 * ThreeDES.encryptThreeDESECB under the R.string.a resource and posted through OkHttpUtils as the
 * single form field "params", with this activity as the MyCallBacks receiver. Replies come back
 * tagged "CODE", "SUBMIT" or "LOGIN", and onSuccess chains them. A successful SUBMIT sends the
 * LOGIN request, and a successful CODE starts a 60-second resend countdown run by a Timer and this
 * class's Handler.
 */
package com.prinerel.amh.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements MyCallBacks{
	private TextView return_btn,mTV_UserProtocol,mTV_UserProtocol1;
	private LoadingDialog dialog;
	// 手机号码
	private EditText mET_PhoneNum,recomm_phone;

	private CheckBox regist_pass_check;
	/**
	 * Set when the register button passes validation, and read again in onSuccess to build the
	 * login request and in WriteUserInfo, so these fields hold the last submitted form.
	 */
	private String phoneNum;
	private String authCode;
	private String recomm;
	private String confirmPassword;
	/**
	 * Stays null until a SUBMIT succeeds, when onSuccess assigns a fixed string and sends it as
	 * the deviceInfo field of the login request.
	 */
	private String deviceInfo = null;
	// 验证码
	private EditText mET_AuthCode;
	// 密码
	private EditText mET_ConfirmPassword;
	// 注册按钮
	private Button mBtn_Register;
	// 获取验证码按钮
	private TextView mBtn_ObtainAuthCode;
	// 用户协议
	private CheckBox mCB_UserProtocol;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the resend countdown; the TimerTask decrements it on the Timer thread and
	 * the handler reads it on the main thread.
	 */
	private int seconds;
	private final int TIME_TICK = 1;
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the main thread and
	 * may update the button, which the TimerTask's thread does not touch.
	 */
	private Handler handler = new Handler(){
				@Override
		public void handleMessage(Message msg) {
					if (msg.what == TIME_TICK) {
				// With seconds starting at 60, ticks show 59 down to 1, and the tick that reaches
				// 0 cancels the task and restores the button about 60 seconds after the start. A
				// tick that arrives after that finds a negative value and is ignored.
				if (seconds == 0) {
					timerTask.cancel();
					mBtn_ObtainAuthCode.setEnabled(true);
					mBtn_ObtainAuthCode.setBackgroundResource(R.drawable.regist_code_btn);
					mBtn_ObtainAuthCode.setText("重发验证码");;
				} else if (seconds < 0) {
					return;
				} else {
					mBtn_ObtainAuthCode.setText("重发验证码(" + seconds + ")");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		initViews();
	}

	@Override
	public void onBackPressed() {
		// 重写返回键，跳转到登录界面，而不是回到上个界面
		Intent resultIntent = new Intent(RegisterActivity.this,
				LoginActivity.class);
		startActivity(resultIntent);
		finish();
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		dialog = new LoadingDialog(RegisterActivity.this);
		// 输入注册所用的手机号码
		mET_PhoneNum = (EditText) findViewById(R.id.phone_num_edit1);
		NoticeUtils.setStatusTextColor(true, this);
		return_btn = (TextView)findViewById(R.id.return_btn);
		// Same as the back key: opens LoginActivity and finishes this activity.
		return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
				finish();
			}
		});
		// 输入密码
		mET_ConfirmPassword = (EditText) findViewById(R.id.password_edit2);
		// 注册按钮
		mBtn_Register = (Button) findViewById(R.id.regist_btn1);
		// 阅读并接收协议复选框
		mCB_UserProtocol = (CheckBox) findViewById(R.id.user_protocol_cb);
		// 阅读并接收用户协议
		mTV_UserProtocol = (TextView) findViewById(R.id.user_protocol_tv);
		mTV_UserProtocol1 = (TextView)findViewById(R.id.user_protocol_tv1);
		recomm_phone = (EditText)findViewById(R.id.recomm_phone);
		regist_pass_check = (CheckBox)findViewById(R.id.regist_pass_check);
		// Both protocol texts, the register button and the code button all go to this activity's
		// onClick, which switches on the view id.
		mTV_UserProtocol.setOnClickListener(this);
		mTV_UserProtocol1.setOnClickListener(this);
		mBtn_Register.setOnClickListener(this);
		mBtn_ObtainAuthCode = (TextView) findViewById(R.id.obtian_auth_code_btn);
		mBtn_ObtainAuthCode.setOnClickListener(this);
		mET_AuthCode = (EditText) findViewById(R.id.auth_code_edit1);
		// When checked, the password is shown in plain text and the cursor moves to its end; when
		// unchecked, it is masked again.
		regist_pass_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					mET_ConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mET_ConfirmPassword.setSelection(mET_ConfirmPassword.getText().length());
				}else {
					mET_ConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}


	/**
	 * Needs exactly 11 digits: a 1, then one of 3 to 9, then nine more digits, because matches
	 * tests the whole string. For example "13812345678" passes, while "12812345678" and a 10-digit
	 * number fail.
	 */
	public static boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) return false;
		return mobiles.matches("[1][3456789]\\d{9}");
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The protocol checkbox is checked before the phone format. Spaces are removed first,
			// so "138 1234 5678" is accepted.
			case R.id.obtian_auth_code_btn: {// 获取验证码按钮
				if(!mCB_UserProtocol.isChecked()){
					Utils.showNormalToast("请先阅读用户协议和隐私政策！");
					return;
				}
				String mobiles=mET_PhoneNum.getText().toString().replace(" ","");
				if (isMobileNO(mobiles)){
					Map<String,String> map = new HashMap<>();
					JSONObject object = new JSONObject();
					try {
						object.put("phone", mobiles);
						object.put("type", "01");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String params =ThreeDES.encryptThreeDESECB(String.valueOf(object),getResources().getString(R.string.a));
					map.put("params",params);
					// The reply reaches onSuccess with tag "CODE". The countdown starts only on
					// success, so the button stays enabled while the request is pending.
					OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_OBTAIN_PHONE_VERIFY,map,this,"CODE");
				}else {
					Utils.showNormalToast("请输入正确的手机号码");
				}
				break;
			}
			// Checks run in order: phone format, non-empty code, password length, then the
			// protocol checkbox. The first failure shows a toast and stops before any request.
			case R.id.regist_btn1: {// 注册按钮
				phoneNum = mET_PhoneNum.getText().toString().replace(" ","");
				if(!isMobileNO(phoneNum)){
					Utils.showNormalToast("手机号码格式不正确");
					return;
				}
				authCode = mET_AuthCode.getText().toString().replace(" ","");
				if(TextUtils.isEmpty(authCode)){
					Utils.showNormalToast("验证码不可为空！");
					return;
				}
				confirmPassword = mET_ConfirmPassword.getText().toString().replace(" ","");
				// The length is counted after spaces are removed, so "abc 12" becomes "abc12" and
				// is rejected as 5 characters.
				if(TextUtils.isEmpty(confirmPassword) || confirmPassword.length() <6){
					Utils.showNormalToast( "密码长度不能低于6位");
					return;
				}
				// Optional; an empty field is sent as an empty recommPhone string.
				recomm = recomm_phone.getText().toString().replace(" ","");
				if(!mCB_UserProtocol.isChecked()){
					Utils.showNormalToast("请先阅读用户协议和隐私政策！");
					return;
				}
				JSONObject object = new JSONObject();
				try {
					object.put("phone", phoneNum);
					object.put("password", confirmPassword);
					object.put("recommPhone", recomm);
					object.put("verifyCode", authCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> map = new HashMap<>();
				String params =ThreeDES.encryptThreeDESECB(String.valueOf(object),getResources().getString(R.string.a));
				map.put("params", params);
				OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_REGIST, map,this,"SUBMIT");
				break;
			}
			// Both protocol pages open in BridgeWebViewActivity, with a title and a page URL under
			// SERVER_API_URL.
			case R.id.user_protocol_tv: {// 用户协议
				Intent intent = new Intent(this,BridgeWebViewActivity.class);
				intent.putExtra("type", "shengji");
				intent.putExtra("name", "用户协议");
				intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/static/jsp/agreementH5.html");
				startActivity(intent);
				break;
			}
			case R.id.user_protocol_tv1: {// 隐私政策
				Intent intent = new Intent(this,BridgeWebViewActivity.class);
				intent.putExtra("type", "shengji");
				intent.putExtra("name", "隐私政策");
				intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/static/jsp/private.html");
				startActivity(intent);
				break;
			}
			default:
				break;
		}
	}


	/**
	 * 重新发送验证码状态
	 */
	private void getCodeAgainLoadingOver() {
		// Called only after a successful CODE reply. Each call creates a new Timer and TimerTask
		// and stores them in the fields; the handler cancels that task when seconds hits 0.
		mBtn_ObtainAuthCode.setEnabled(false);// 倒计时期间不可点击
		mBtn_ObtainAuthCode.setText("重发验证码(60)");
		mBtn_ObtainAuthCode.setBackgroundResource(R.drawable.regist_code_btn);
		seconds = 60;
		timerTask = new TimerTask() {

			@Override
			public void run() {
				seconds--;
				handler.sendEmptyMessage(TIME_TICK);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);// 等待1s，每秒执行一次
	}

	/**
	 * Called before each request; the dialog cannot be dismissed by touch and is closed in
	 * onSuccess, onError or onFailure.
	 */
	@Override
	public void onLoadingBefore(Request request) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Parses the reply into ResultData, where result code "0000" means success, then acts on the
	 * request tag. Any other code shows the server's resultMsg.
	 */
	@Override
	public void onSuccess(String result,String tag) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ResultData data = new Gson().fromJson(result,ResultData.class);
		if(data.getResultCode().equals("0000")){
			if(tag.equals("SUBMIT")){
				Utils.showNormalToast("注册成功！");
				deviceInfo = "192.168.199.109,6c:5c:14:1b:99:7a,862183032176175,OPPO R9m,5.1,ffffffff-859b-0b39-c26e-76d60033c587,01";
				// The dialog was dismissed just above, so it is shown again while the chained
				// login request runs.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				JSONObject object = new JSONObject();
				try {
					object.put("phone", phoneNum);
					object.put("password", confirmPassword);
					object.put("barnd", "1");
					object.put("deviceInfo", deviceInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> map = new HashMap<>();
				String params =ThreeDES.encryptThreeDESECB(String.valueOf(object),getResources().getString(R.string.a));
				map.put("params", params);
				// Reuses the phone and password saved by the register click; the reply comes back
				// here with tag "LOGIN".
				OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_SIGN_IN, map,this,"LOGIN");
			}else if(tag.equals("CODE")){
				Utils.showNormalToast("发送成功");
				getCodeAgainLoadingOver();// 开始倒计时（60秒后可再次获取）
			}else if(tag.equals("LOGIN")){
				// For LOGIN, resultMsg is decrypted with the same key and parsed into UserData.
				// The decrypted text is stored under "userData", and getSaruLruid becomes the
				// Unicorn user id before MainActivity replaces this screen.
				WriteUserInfo();
				String xiaoxi = ThreeDES.decryptThreeDESECB(data.getResultMsg(), getResources().getString(R.string.a));
				MyLog.d("resutl:"+xiaoxi.length());
				UserData userData = new Gson().fromJson(xiaoxi, UserData.class);
				SPUtils.put(this,"userData",xiaoxi,"userData");
				YSFUserInfo userInfo = new YSFUserInfo();
				userInfo.userId = userData.getSaruLruid();
				userInfo.authToken = "auth-token-from-user-server";
				userInfo.data = userInfoData(userData.getSaruLruid()).toJSONString();
				Unicorn.setUserInfo(userInfo);
				Intent intent1 = new Intent(RegisterActivity.this,MainActivity.class);
				startActivity(intent1);
				finish();
			}
		}else{
			// A failed code request puts the button back to its first label. The server message is
			// shown for every failed tag.
			if(tag.equals("CODE")){
				mBtn_ObtainAuthCode.setEnabled(true);
				mBtn_ObtainAuthCode.setText("获取验证码");
			}
			Utils.showNormalToast(data.getResultMsg());
		}
	}

	/**
	 * Shows the connection-failure toast. onFailure below only closes the dialog and shows no
	 * message.
	 */
	@Override
	public void onError(Response response) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		Utils.showNormalToast(R.string.connect_fail);
		
	}

	@Override
	public void onFailure(Request request, Exception e) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds a one-item array; with hidden false, index -1 and no label or href, the item holds
	 * only key and value: [{"key":"real_name","value":userId}].
	 */
	private JSONArray userInfoData(String userId) {
		JSONArray array = new JSONArray();
		array.add(userInfoDataItem("real_name", userId, false, -1, null, null));
		return array;
	}
	/**
	 * Adds key and value always, but hidden only when true, index only when zero or more, and
	 * label and href only when not empty. Omitted options therefore leave no field at all.
	 */
	private com.alibaba.fastjson.JSONObject userInfoDataItem (String key, Object value, boolean hidden, int index, String label, String href) {
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		try {
			object.put("key", key);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		try {
			object.put("value", value);
		} catch (com.alibaba.fastjson.JSONException e) {
			e.printStackTrace();
		}
		if (hidden) {
			try {
				object.put("hidden", true);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
		if (index >= 0) {
			try {
				object.put("index", index);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(label)) {
			try {
				object.put("label", label);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(href)) {
			try {
				object.put("href", href);
			} catch (com.alibaba.fastjson.JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	/**
	 * Saves the registered phone as "username" in the "user_info" store and writes an empty
	 * password there.
	 */
	private void WriteUserInfo(){
		SPUtils.put(this,"username",phoneNum,"user_info");
		SPUtils.put(this,"password","","user_info");
	}
}
