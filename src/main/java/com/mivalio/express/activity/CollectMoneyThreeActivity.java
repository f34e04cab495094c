/*
 * Third step of collecting a fee: asks the server for a payment QR code for the amount, shows it,
 * then polls the payment status until it is paid or the polling limit is hit. creatCode posts the
 * token and fee, stores the returned track_no, loads the image and starts a Timer. Each tick calls
 * getPayStatus, which on track_status 1 stops the timer and opens the detail screen. The fields
 * needRequest, count, canclick and timer connect these steps, and onDestroy cancels the timer so
 * no ticks outlive the screen.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.view.AsynImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyThreeActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private String token;
	private String money;
	private ImageView iv_money;
	private TextView tv_money;
	private TextView status;
	private AsynImageLoader mAsynImageLoader;
	
	private String track_no;
	/**
	 * Set to false once payment is seen; a tick that runs after that cancels the timer instead of
	 * querying again.
	 */
	private boolean needRequest = true;
	//计数
	private int count = 0;
	//是否可以点击
	private boolean canclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_three);
		mContext = this;
		token = getSharedPreferences("express", MODE_PRIVATE).getString("token", null);
		init();
	}

	private void init() {
		mAsynImageLoader = new AsynImageLoader();
		money = getIntent().getStringExtra("money");
		iv_money = (ImageView) findViewById(R.id.iv_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		status = (TextView) findViewById(R.id.status);
		status.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_money.setOnClickListener(this);
		tv_money.setText("快递费收款" + money + "元");
		creatCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_money:
			if(canclick){
				creatCode();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 生成二维码
	 */
	private void creatCode() {
		canclick = false;
		showCustomDialog("正在生成二维码...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("fee", money);
		BDVolleyHttp.postString(URLS.ZHIFUBAO, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "生成二维码失败，请点击图片重新生成二维码");
				canclick = true;
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					JSONObject Json = obj.getJSONObject("data");
					if (code != null && "1".equals(code)) {
						track_no = Json.getString("track_no");
						//图片地址
						String imgurl = URLS.HEAD + Json.getString("qr_code_png");
						mAsynImageLoader.showImageAsyn(iv_money, imgurl,R.drawable.icon_empty);
						status.setVisibility(View.VISIBLE);
						
						//每隔10秒，查询支付状态
						TimerTask task  = new TimerTask() {
							@Override
							public void run() {
								// With a 10 second period and the first run at once, ticks with
								// count 0 through 29 query the server (0 s to 290 s); the tick at
								// 300 s sees count 30 and gives up.
								if(count < 30){
									if(needRequest){
										getPayStatus(track_no);
									}else{
										timer.cancel();
									}
								}else{
									timer.cancel();
									// Setting this static flag makes CollectMoneyTwoActivity
									// finish itself when it next resumes, so closing this screen
									// returns the user past the amount confirmation step.
									CollectMoneyTwoActivity.isFinish = true;
									finish();
								}
								count++;
							}
						};
						// Without a track_no there is nothing to poll, so no timer is started and
						// only a toast is shown.
						if(!TextUtils.isEmpty(track_no)){
							// A daemon timer (true) does not keep the process alive on its own.
							timer = new Timer(true);
							timer.schedule(task, 0,10000);
						}else{
							ToastUtil.doToast(mContext, "订单号为空",false);
						}
						
					} else {
						ToastUtil.doToast(mContext, "生成二维码失败，请点击图片重新生成二维码");
						canclick = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "生成二维码失败，请点击图片重新生成二维码");
					canclick = true;
				}
			}
		});
	}

	/**
	 * 获取是否收款
	 */
	private void getPayStatus(final String track_no) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "alipay/track");
		params.put("token", token);
		params.put("track_no", track_no);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					JSONObject json = obj.getJSONObject("data");
					if (code != null && "1".equals(code)) {
						int track_status = json.getInt("track_status");
						if (1 == track_status) {
							// Payment found: polling stops, and the detail screen receives the
							// same money and track_no so it can run its own status query.
							needRequest = false;
							timer.cancel();
							Intent intent = new Intent(mContext,CollectMoneyDetailActivity.class);
							intent.putExtra("money", money);
							intent.putExtra("track_no", track_no);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "查询失败",false);
				}
			}
		});
	}
	/**
	 * Created in creatCode only when a track_no comes back and null until then, which is why
	 * onDestroy checks it.
	 */
	private Timer timer ;

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
