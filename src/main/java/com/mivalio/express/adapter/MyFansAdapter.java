/*
 * Shows the user's followers (MyAttentionItem) with avatar, name, company, a verification mark and
 * a follow state. The list is held by reference, so the caller's changes show once the adapter is
 * notified. Tapping an avatar opens PersonalDetailActivity with the user's id and phone. Tapping
 * the follow label calls getAttention, which posts a follow request with the token given at
 * construction and, on success, broadcasts two refresh actions.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.activity.PersonalDetailActivity;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.MyAttentionItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFansAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<MyAttentionItem> list;

	private final Context mContext;
	private String token;

	protected NetLoadingDailog dlgLoad;
	
	/**
	 * Action strings sent after a successful follow; receivers must register these exact values to
	 * reload.
	 */
	public final static String BROADCAST_ACTION_MYFANS_REFRESH = "MyFansActivity.refresh";
	public final static String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh";

	public MyFansAdapter(Context context, List<MyAttentionItem> list,String token) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		this.token = token;
		dlgLoad = new NetLoadingDailog(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through the ViewHolder tag, so visibility and listeners are reset on every
	 * bind.
	 */
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final MyAttentionItem info = list.get(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_my_fans_list_item,
					null);

			mViewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			mViewHolder.iv_verify = (ImageView) convertView
					.findViewById(R.id.iv_verify);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mViewHolder.tv_verify = (TextView) convertView
					.findViewById(R.id.tv_verify);
			mViewHolder.company = (TextView) convertView
					.findViewById(R.id.tv_express_company);
			mViewHolder.tv_has_attention = (TextView) convertView
					.findViewById(R.id.tv_has_attention);
			mViewHolder.tv_attention = (TextView) convertView
					.findViewById(R.id.tv_attention);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		BaseApplication.getApp().displayHeader(mViewHolder.iv_head,
				info.getImgurl());
		mViewHolder.name.setText(info.getName());
		mViewHolder.company.setText(info.getCompany());
		
		String status = info.getStatus();
		String attention = info.getAttention();

		mViewHolder.iv_head.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDetailActivity.class);
				intent.putExtra("userId", info.getId());
				intent.putExtra("phone", info.getPhone());
				mContext.startActivity(intent);
			}});
		
		// Identification status
		if (status != null && "1".equals(status)){
			mViewHolder.iv_verify.setVisibility(View.VISIBLE);
			mViewHolder.tv_verify.setVisibility(View.GONE);
		} else {
			mViewHolder.iv_verify.setVisibility(View.GONE);
			mViewHolder.tv_verify.setVisibility(View.VISIBLE);
		}
		
		// attention status
		if (attention != null && "1".equals(attention)){
			mViewHolder.tv_has_attention.setVisibility(View.VISIBLE);
			mViewHolder.tv_attention.setVisibility(View.GONE);
		} else {
			mViewHolder.tv_has_attention.setVisibility(View.GONE);
			mViewHolder.tv_attention.setVisibility(View.VISIBLE);
		}
		
		// The label sends "1" as the follow flag. It is hidden for already-followed rows, so the
		// tap can only happen on unfollowed ones.
		mViewHolder.tv_attention.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getAttention(info.getPhone(), "1");
			}});
		
		return convertView;
	}
	
	/**
	 * The loading dialog is shown before the request and dismissed in both callbacks. Code "1"
	 * toasts success and broadcasts both refresh actions, other codes only dismiss, and unparsable
	 * JSON toasts a failure. The adapter's own list is not changed here, so rows update only when
	 * a broadcast receiver reloads them.
	 */
	private void getAttention(String phone, String guanzhu) {
		dlgLoad.isShow();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("phone", phone);
		params.put("guanzhu", guanzhu);
		BDVolleyHttp.postString(URLS.ATTENTION, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dlgLoad.dismissDialog();
			}
			@Override
			public void onResponse(String json) {
				dlgLoad.dismissDialog();
				try {
					String code = new JSONObject(json).optString("code");
					if (code != null && "1".equals(code)) {
						ToastUtil.doToast(mContext, "关注成功", false);
						BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_MYFANS_REFRESH);
						BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_REFRESH);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "关注失败", false);
				}
			}
		});
	}

	/**
	 * Holds the row's child views, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView iv_head;
		ImageView iv_verify;
		TextView name;// 用户名
		TextView company;// 快递公司
		TextView tv_verify;
		TextView tv_has_attention;
		TextView tv_attention;
	}
}
