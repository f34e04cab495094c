package com.mivalio.express.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.google.gson.Gson;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.activity.EditPersonMsgActivity;
import com.mivalio.express.activity.FeedbackActivity;
import com.mivalio.express.activity.FilloutFormActivity;
import com.mivalio.express.activity.LoginActivity;
import com.mivalio.express.activity.MyAttentionActivity;
import com.mivalio.express.activity.MyDynamicActivity;
import com.mivalio.express.activity.MyFansActivity;
import com.mivalio.express.activity.MyWalletActivity;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.comm.UserConfig;
import com.mivalio.express.model.UserInfoItem;
import com.mivalio.express.net.URLS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我：个人信息与各项入口
 */
public class CenterFragment extends BaseFragment implements View.OnClickListener {

	public static final String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh";
	private ImageView iv_head;
	private TextView tv_nickname, tv_level, tv_company, tv_zan_count, tv_dongtai_count, tv_fans_count, tv_attention_count;
	private String token;
	private UserInfoItem mUserInfo;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BaseApplication.CAST_NAME.equals(intent.getAction())
					&& BROADCAST_ACTION_REFRESH.equals(intent.getStringExtra("author"))) {
				getUserInfo();
			}
		}
	};

	@Override
	protected void init() {
		token = getActivity().getSharedPreferences("express", Activity.MODE_PRIVATE).getString("token", null);
		getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(BaseApplication.CAST_NAME));
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
		tv_dongtai_count = (TextView) findViewById(R.id.tv_dongtai_count);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);
		tv_attention_count = (TextView) findViewById(R.id.tv_attention_count);
		int[] ids = { R.id.ll_edit, R.id.ll_my_dynamic, R.id.ll_my_fans, R.id.ll_my_attention, R.id.ll_fillout_form,
				R.id.ll_my_wallet, R.id.ll_feedback, R.id.btn_logout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		getUserInfo();
	}

	@Override
	protected int getContextView() {
		return R.layout.frag_center;
	}

	/** 个人详细信息 */
	private void getUserInfo() {
		showCustomDialog("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		BDVolleyHttp.postString(URLS.USERDETAIL, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						mUserInfo = new Gson().fromJson(obj.getJSONObject("data").toString(), UserInfoItem.class);
						showUserInfo();
					} else if (getActivity() != null) {
						ToastUtil.doToast(getActivity(), obj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showUserInfo() {
		BaseApplication.getApp().displayHeader(iv_head, URLS.HEAD + mUserInfo.getPhoto_small());
		tv_nickname.setText(mUserInfo.getNickname());
		tv_level.setText("LV" + mUserInfo.getDengji());
		tv_company.setText(mUserInfo.getPingpai() + " " + mUserInfo.getWangdian());
		tv_zan_count.setText("获赞 " + mUserInfo.getZancount() + "  积分 " + mUserInfo.getJifen());
		tv_dongtai_count.setText(mUserInfo.getDongtaicount());
		tv_fans_count.setText(mUserInfo.getFanscount());
		tv_attention_count.setText(mUserInfo.getGuanzhucount());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_edit:
			if (mUserInfo == null) {
				return;
			}
			intent = new Intent(getActivity(), EditPersonMsgActivity.class);
			intent.putExtra("headImgUrl", URLS.HEAD + mUserInfo.getHifiUrl());
			intent.putExtra("nickName", mUserInfo.getNickname());
			intent.putExtra("company", mUserInfo.getPingpai());
			intent.putExtra("branch", mUserInfo.getWangdian());
			intent.putExtra("phoneNumber", mUserInfo.getPhone());
			intent.putExtra("age", mUserInfo.getShenri_year());
			intent.putExtra("hometwon", mUserInfo.getJiguan());
			break;
		case R.id.ll_my_dynamic:
			intent = new Intent(getActivity(), MyDynamicActivity.class);
			break;
		case R.id.ll_my_fans:
			intent = new Intent(getActivity(), MyFansActivity.class);
			break;
		case R.id.ll_my_attention:
			intent = new Intent(getActivity(), MyAttentionActivity.class);
			break;
		case R.id.ll_fillout_form:
			intent = new Intent(getActivity(), FilloutFormActivity.class);
			if (mUserInfo != null) {
				intent.putExtra("KEY_USER_NAME", mUserInfo.getNickname());
				intent.putExtra("company", mUserInfo.getPingpai());
				intent.putExtra("KEY_BOOTH_NAME", mUserInfo.getWangdian());
			}
			break;
		case R.id.ll_my_wallet:
			intent = new Intent(getActivity(), MyWalletActivity.class);
			break;
		case R.id.ll_feedback:
			intent = new Intent(getActivity(), FeedbackActivity.class);
			break;
		case R.id.btn_logout:
			UserConfig.getInstance().unlogin();
			getActivity().getSharedPreferences("express", Activity.MODE_PRIVATE).edit().remove("token").commit();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			return;
		}
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
}
