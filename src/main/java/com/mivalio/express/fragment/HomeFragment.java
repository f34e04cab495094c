/*
 * Builds the courier home screen and keeps it in step with the server. init reads the saved token,
 * registers a broadcast receiver, shows a progress dialog, wires the shortcut views, and sends two
 * POST requests: one fills the advertisement carousel and one copies contacts into local SQLite.
 * Each onResume updates the unread-message icon and reloads the hot dynamics; that response closes
 * the dialog and rebuilds the list adapter from the shared items list. A matching broadcast or a
 * tap on the refresh text runs the same reload with the dialog shown again, and onDestroy
 * unregisters the receiver that init registered.
 */
package com.mivalio.express.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.db.sqlite.SQLiteUtils;
import com.mivalio.express.HuanXinUtil;
import com.mivalio.express.R;
import com.mivalio.express.activity.CollectMoneyOneActivity;
import com.mivalio.express.activity.CustomerManageActivity;
import com.mivalio.express.activity.MyDynamicDetailActivity;
import com.mivalio.express.activity.MyMessageActivity;
import com.mivalio.express.activity.OrderManageActivity;
import com.mivalio.express.activity.QueryExpressActivity;
import com.mivalio.express.activity.SendSMSActivity;
import com.mivalio.express.adapter.DynamicAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.ADInfo;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.ListVUtils;
import com.mivalio.express.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.silent.model.PhoneModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员主页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private static final String TAG = "HomeFragment";

	private ImageCycleView mAdView;
	private ListView mListView;
	private ImageView mMsgMark;
	private TextView tv_refresh;
	private Handler mHandler;
	private String token;
	/**
	 * Only getAdvertise fills this list, appending each parsed image without clearing the list
	 * first.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private DynamicAdapter mAdapter;
	/**
	 * The same list object backs the adapter and onItemClick: getHotActivity clears it before each
	 * request and refills it when the response is parsed.
	 */
	private List<DynamicItem> items = new ArrayList<DynamicItem>();
	/**
	 * A new list is assigned for each parsed dynamic, so every DynamicItem keeps its own image
	 * list.
	 */
	private List<String> hotImagesList;
	/**
	 * Like hotImagesList, this is replaced for each parsed dynamic, so items never share one
	 * comment list.
	 */
	private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
	private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
	public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";
	/**
	 * Refreshes only when both the action and the "author" extra match. Other broadcasts on
	 * CAST_NAME are ignored. Calling equals on the constant means a missing extra, which
	 * getStringExtra returns as null, compares false and does not throw.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(CAST_NAME)
					&& BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH.equals(
							intent.getStringExtra("author"))) {
				HomeFragment.this.onRefresh();
			}
		}

	};

	@Override
	protected void init() {
		// The token is null when none is stored, and every request in this class sends it
		// unchanged.
		token = getActivity().getSharedPreferences("express", Activity.MODE_PRIVATE)
		.getString("token", null);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CAST_NAME);
		// The receiver is registered on the host activity, so onDestroy must unregister it from
		// that same activity.
		getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
		// Nothing in init closes this dialog. getHotActivity, which onResume starts after init,
		// closes it from both its success and error callbacks.
		showCustomDialog("");
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		mListView = (ListView)findViewById(R.id.yListView);
		mListView.setOnItemClickListener(this);
		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		findViewById(R.id.ll_send_sms).setOnClickListener(this);
		findViewById(R.id.ll_collect_money).setOnClickListener(this);
		findViewById(R.id.ll_query_express).setOnClickListener(this);
		findViewById(R.id.ll_order_manage).setOnClickListener(this);
		findViewById(R.id.ll_customer_manage).setOnClickListener(this);
		mMsgMark = (ImageView) findViewById(R.id.iv_msgs);
		mMsgMark.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		getAdvertise();
		getContactList();
		mHandler = new Handler();
	}

	/**
	 * Sends a POST with the token. For code "1", each entry becomes a PhoneModel holding user id,
	 * name, phone and the huanxin_uname from its userinfo, and is inserted through SQLiteUtils.
	 * Network errors are ignored. A JSONException stops the loop, but rows inserted before it stay
	 * inserted.
	 */
	private void getContactList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// 设置请求参数
		BDVolleyHttp.postString(URLS.CONTACTLIST, params,
				new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							Log.i(TAG, "contacts from server:" + obj);
							String code = obj.optString("code");
							// getJSONArray throws when "data" is absent or is not an array, so
							// that case goes to the catch below before code is checked.
							JSONArray jsonArray = obj.getJSONArray("data");
							if (code != null && "1".equals(code)) {
								if (jsonArray != null && jsonArray.length() > 0) {

									for (int i = 0; i < jsonArray.length(); i++) {
										PhoneModel info = new PhoneModel();
										JSONObject Json = jsonArray
												.getJSONObject(i);
										info.setUserId(Json
												.getString("user_id"));
										info.setName(Json.getString("cname"));
										info.setPhone(Json.getString("cphone"));
										// getString returns the userinfo value as text, whether it
										// is a nested object or a string, and that text is then
										// parsed again as an object.
										JSONObject subJson = new JSONObject(Json.getString("userinfo"));
										info.setHuaxinName(subJson.getString("huanxin_uname"));
										SQLiteUtils.getInstance().insertContacts(getActivity(), info);
									}
									SQLiteUtils.getInstance().queryUserNickByHXid(getActivity(), "sss");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Carousel cycling runs only while the fragment is resumed; onPause stops it with
		// pushImageCycle.
		mAdView.startImageCycle();
		showMsgRedMark();
		// The dynamics list is fetched again every time the fragment comes back to the front, not
		// only once after init.
		getHotActivity();
	}
	
	/** 显示消息提醒*/
	public void showMsgRedMark() {
		// Any count above zero shows the marked icon. Zero or less shows the plain one.
		int count = HuanXinUtil.getInstance().getUnreadMsgCount();
		if(count > 0) {
			mMsgMark.setImageResource(R.drawable.iv_home_msg_have);
		} else {
			mMsgMark.setImageResource(R.drawable.iv_home_msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mAdView.pushImageCycle();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the carousel here as well as in onPause.
		mAdView.pushImageCycle();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected int getContextView() {
		return R.layout.frag_home;
	}

	/**
	 * 广告图片加载
	 */
	 private void getAdvertise(){
		// Sends a POST with the token. With code "1", each string in "data" is prefixed with
		// URLS.HEAD to form an ADInfo URL; for example, a path "a.jpg" becomes URLS.HEAD +
		// "a.jpg".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// 设置请求参数
		BDVolleyHttp.postString(URLS.ADIMAGES, params,
				new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							JSONArray imageUrlList = obj.getJSONArray("data");
							if(code != null && "1".equals(code)) {
								if (imageUrlList != null && imageUrlList.length() > 0) {
									for (int j = 0; j < imageUrlList.length(); j++) {
										ADInfo info = new ADInfo();
										info.setUrl(URLS.HEAD + imageUrlList.getString(j));
										infos.add(info);
									}	
								}
							}
							// The carousel is given images only when infos is non-empty, so an
							// empty or failed result leaves it as it was.
							if(infos != null && infos.size() > 0) {
								mAdView.setImageResources(infos,
										mAdCycleViewListener);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(getActivity(), "获取数据失败", false);
						}
					}
				});
	}

	/**
	 * 热点动态
	 */
	private void getHotActivity() {
		// The adapter built by an earlier response holds this same list, so its backing data is
		// empty from here until the response builds a new adapter.
		if (items != null && items.size() > 0) {
			items.clear();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// 设置请求参数
		BDVolleyHttp.postString(URLS.HOTDONGTAI, params,
				new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissCustomDialog();
					}

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing starts, so it also closes when
						// parsing throws.
						dismissCustomDialog();
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							// If "data" is missing, this throws into the catch, which shows the
							// failure toast.
							JSONArray hotjson = obj.getJSONArray("data");
							if(code != null && "1".equals(code)) {
								if (hotjson != null && hotjson.length() > 0) {
									for (int i = 0; i < hotjson.length(); i++) {
										DynamicItem mDynamicItem = new DynamicItem();
										JSONObject Json = hotjson
												.getJSONObject(i);
										String id = Json.getString("id");
										String userId = Json.getString("user_id");
										String createTime = Json
												.getString("create_on");
										String content = Json
												.getString("content");
										String zancount = Json
												.getString("zancount");
										String plcount = Json
												.getString("plcount");
										String status = Json.getString("status");
										// getInt throws if "yizan" is not numeric. That ends
										// parsing of every remaining dynamic, and the adapter is
										// not rebuilt.
										int zan = Json.getInt("yizan");
										JSONArray imageUrlList = Json
												.getJSONArray("images");
										hotImagesList = new ArrayList<String>();
										if (imageUrlList != null
												&& imageUrlList.length() > 0) {
											for (int j = 0; j < imageUrlList
													.length(); j++) {
												hotImagesList.add(URLS.HEAD + imageUrlList.getString(j));
											}
										}
										JSONObject userInfoJson = Json
												.getJSONObject("userinfo");
										String nickname = userInfoJson
												.getString("nickname");
										String dengji = userInfoJson
												.getString("dengji");
										// Both avatar URLs are built the same way, as URLS.HEAD
										// followed by the relative path from userinfo.
										String photoSmallUrl = URLS.HEAD + userInfoJson.getString("photo_small");
										String hifiPhotoUrl = URLS.HEAD + userInfoJson.getString("photo");
										Log.i(TAG, "Small url = " + photoSmallUrl+ ", hifi url " + hifiPhotoUrl);
										String phone = userInfoJson.getString("phone");
										mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
										JSONArray commentsJson = Json
												.getJSONArray("comments");
										if (commentsJson != null
												&& commentsJson.length() > 0) {
											for (int k = 0; k < commentsJson
													.length(); k++) {
												DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
												JSONObject commentItemJson = commentsJson
														.getJSONObject(k);
												String plUserId = commentItemJson
														.getString("pl_user_id");
												String plUserNickName = commentItemJson
														.getString("pl_user_nickname");
												// The comment text is read from the key "contant",
												// not "content".
												String plUserContent = commentItemJson
														.getString("contant");
												mDynamicCommentItem
														.setPlUserId(plUserId);
												mDynamicCommentItem
														.setPlUserNickname(plUserNickName);
												mDynamicCommentItem
														.setContent(plUserContent);
												mDynamicCommentItems
														.add(mDynamicCommentItem);
											}
										}
										mDynamicItem.setId(id);
										mDynamicItem.setUserId(userId);
										mDynamicItem.setCreateTime(createTime);
										mDynamicItem.setContent(content);
										mDynamicItem.setZancount(zancount);
										mDynamicItem.setLevel(dengji);
										mDynamicItem.setPlcount(plcount);
										mDynamicItem.setStatus(status);
										mDynamicItem.setZan(zan);
										mDynamicItem
												.setHotImagesList(hotImagesList);
										mDynamicItem.setNickname(nickname);
										mDynamicItem.setPhone(phone);
										mDynamicItem.setPhotoSmallUrl(photoSmallUrl);
										mDynamicItem.setHifiUrl(hifiPhotoUrl);
										mDynamicItem
												.setCommentItemList(mDynamicCommentItems);
										items.add(mDynamicItem);
									}
								}
								// The response can arrive after the fragment is detached, when
								// getActivity is null. In that case the adapter is not set.
								if(getActivity() != null) {
									mAdapter = new DynamicAdapter(getActivity(), items, token);
									mListView.setAdapter(mAdapter);
									// Called after setAdapter so the helper works with the rows of
									// the new adapter.
									ListVUtils.setListViewHeightBasedOnChildren(mListView);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(getActivity(), "获取数据失败", false);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_msgs:
			// 消息
			startActivity(new Intent(getActivity(), MyMessageActivity.class));
			break;
		case R.id.ll_send_sms:
			// 发短信
			startActivity(new Intent(getActivity(), SendSMSActivity.class));
			break;
		case R.id.ll_query_express:
			// 查询
			startActivity(new Intent(getActivity(), QueryExpressActivity.class));
			break;
		case R.id.ll_collect_money:
			// 收费
			startActivity(new Intent(getActivity(), CollectMoneyOneActivity.class));
			break;
		case R.id.ll_order_manage:
			// 预约
			startActivity(new Intent(getActivity(), OrderManageActivity.class));
			break;
		case R.id.ll_customer_manage:
			// 客户
			startActivity(new Intent(getActivity(), CustomerManageActivity.class));
			break;
		case R.id.tv_refresh:
			// 刷新
			onRefresh();
			break;
		default:
			break;
		}
	}

	/** 广告图片轮播点击监听 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Image loading is handed to the shared ImageLoader instance.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	 /**
	  * Shows the dialog again before reloading; getHotActivity's callbacks close it.
	  */
	 private void onRefresh() {
		 showCustomDialog("");
		 getHotActivity();
	 }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or beyond items.size() are ignored, and each item opens the detail screen
		// with its id as "dynamicId".
		if(position < items.size()){
			//详情
			Intent intent = new Intent(getActivity(),MyDynamicDetailActivity.class);
			intent.putExtra("dynamicId", items.get(position).getId());
			getActivity().startActivity(intent);
		}
	 }
}
