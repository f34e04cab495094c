/*
 * Shows one user's posts as a paged list under a header with that user's avatar, nickname and a
 * follow toggle, all taken from the launching intent's extras. onCreate reads the saved token,
 * builds the header and requests the first page. Pulling down reloads from the start with an empty
 * cursor, and pulling up asks for the page after lastId. Each response is parsed into
 * SourceDateList, which then either gets a new adapter or is appended to the existing one. The
 * follow toggle posts the new state, and on success updates the label and broadcasts two refresh
 * actions so other screens can reload.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.adapter.MyDynamicAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDynamicActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "PersonalDynamicActivity";
	private ListView actualListView;
	/**
	 * All but token come from the launching intent; token is read from the "express" preferences
	 * in onCreate and is null if none was saved. attention is "1" when the user is already
	 * followed, and is updated after each successful toggle.
	 */
	private String headUrl,userId,nickName,token,phone,attention; 
	private MyDynamicAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView tv_attention;
	private LinearLayout ll_data_null;
	public static final String BROADCAST_ACTION_PERSONALDETAIL_REFRESH = "PersonalDetailActivity.refresh";//关注个人动态后刷新个人详情页面的广播
	public static final String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh";
	private Context mContext;
	private boolean isMore = true;
	/**
	 * Holds only the page being parsed: it is emptied before every request and refilled from the
	 * response, then given to a new adapter or appended to the current one.
	 */
	private List<DynamicItem> SourceDateList = new ArrayList<DynamicItem>();
	private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
	private List<String> hotImagesList;
	private List<DynamicItem> mDynamicItems ;
	/**
	 * Paging cursor sent as lastid: empty for the first page, then the id of the last post in the
	 * latest non-empty page. A pull-down resets it to empty.
	 */
	private String lastId = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_personal_dynamic);
		mContext = this;
		SharedPreferences sp = getSharedPreferences("express",Context.MODE_PRIVATE);
		token = sp.getString("token", null);
		// init finds the pull-to-refresh view that initEvent attaches its listener to, so init
		// must run first.
		init();
		initEvent();
		mDynamicItems = new ArrayList<DynamicItem>();
		mPullToRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void init(){
		headUrl = this.getIntent().getStringExtra("headUrl");
		nickName = this.getIntent().getStringExtra("nickName");
		userId = this.getIntent().getStringExtra("userId");
		phone = this.getIntent().getStringExtra("phone");
		attention = this.getIntent().getStringExtra("attention");
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout) findViewById(R.id.ll_data_null);
		findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View listHead = getLayoutInflater().inflate(
				R.layout.activity_personal_dynamic_head,
				mPullToRefreshListView, false);
		ImageView iv_head = (ImageView) listHead.findViewById(R.id.iv_head);
		TextView tv_name = (TextView) listHead.findViewById(R.id.tv_name);
		BaseApplication.getApp().displayHeader(iv_head, headUrl);
		tv_name.setText(nickName);
		tv_attention = (TextView) listHead.findViewById(R.id.tv_attention);
		// The label names the action a tap will take: the unfollow text when attention is "1", the
		// follow text for any other value, including null.
		tv_attention.setText("1".equals(attention) ? "取消关注" : "关注");
		tv_attention.setOnClickListener(this);
		listHead.setLayoutParams(layoutParams);
		ListView lv = mPullToRefreshListView.getRefreshableView();
		// Added as a list header so it scrolls with the posts; it is added before any adapter is
		// set, which older ListView versions require.
		lv.addHeaderView(listHead);
		// 设置上拉刷新和下拉刷新
		mPullToRefreshListView.setMode(Mode.BOTH);
		// First load: empty cursor and isNew true, so the response builds a fresh adapter.
		getDynamicList(lastId,true);
	}
	private void initEvent(){
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the current date and time as the last-updated label before either kind of
				// load starts.
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (Mode.PULL_FROM_START == mPullToRefreshListView
						.getCurrentMode()) {
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在刷新数据中...");
							mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(
									"下拉刷新...");
							mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
									"松开自动刷新");
							// Pull-down starts over: the cursor is cleared and isNew is true, so
							// the next response replaces the adapter instead of appending to it.
							mDynamicItems.clear();
							lastId = "";
							isMore = true;
							getDynamicList(lastId,true);
				} else if (Mode.PULL_FROM_END == mPullToRefreshListView
						.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"上拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在为你加载更多内容...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
							"松开自动刷新...");
					// Pull-up continues from the cursor; isNew false makes the response append to
					// the existing adapter, and an empty page leaves everything unchanged.
					getDynamicList(lastId,false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_confirm_order:
			mPullToRefreshListView.autoRefresh();
			break;
		case R.id.tv_attention:
			// Sends the opposite of the current state: "0" to unfollow when attention is "1", and
			// "1" for any other value, including null.
			if(!StringUtils.isEmpty(attention) && "1".equals(attention)){
				getAttention(phone,"0");
			}else{
				getAttention(phone,"1");
			}
			break;
		}
	}
	/**
	 * Requests up to 10 posts by userId, starting after newsLastId. isNew tells the response
	 * handler whether to replace the adapter (first load, pull-down) or append to it (pull-up).
	 */
	private void getDynamicList(String newsLastId, final boolean isNew) {
		if (SourceDateList!=null && SourceDateList.size()>0) {
			SourceDateList.clear();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "dongtai/dtlist");
		params.put("token", token);
		params.put("type", "user");
		params.put("userid", userId);
		params.put("limit", "10");
		params.put("lastid", newsLastId);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only stops the refresh animation; the list, cursor and adapter stay
						// unchanged.
						mPullToRefreshListView.onRefreshComplete();
					}
					public void onResponse(String response) {
						// Stops the refresh animation before parsing, so it ends even when the
						// JSON turns out to be bad.
						mPullToRefreshListView.onRefreshComplete();
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							// getJSONObject and getJSONArray throw if data or dongtais is missing,
							// which sends control to the catch below and its failure toast.
							JSONObject dataJson = obj.getJSONObject("data");
							JSONArray hotjson = dataJson.getJSONArray("dongtais");
							// A code other than "1", or an empty page on a pull-up, leaves the list,
							// the adapter and the cursor as they were. An empty first page or
							// pull-down shows the no-data view.
							if (code != null && "1".equals(code) && hotjson!=null && (hotjson.length()>0 || isNew)) {
								for (int i = 0; i < hotjson .length(); i++) {
									DynamicItem mDynamicItem = new DynamicItem();
									JSONObject Json = hotjson.getJSONObject(i);
									// Every field is read with a get method, so one post missing
									// any key, or a yizan that is not an integer, aborts the whole
									// page in the catch; posts already added stay in
									// SourceDateList, but the adapter is not updated for this
									// page.
									String id = Json.getString("id");
									String userId = Json.getString("user_id");
									String createTime = Json.getString("create_on");
									String content = Json.getString("content");
									String zancount = Json.getString("zancount");
									String plcount = Json.getString("plcount");
									String status = Json.getString("status");
									int zan = Json.getInt("yizan");
									JSONArray imageUrlList = Json.getJSONArray("images");
									hotImagesList = new ArrayList<String>();
									if (imageUrlList!=null && imageUrlList.length()>0) {
										for (int j = 0; j < imageUrlList.length(); j++) {
											// Image paths arrive relative and are prefixed with
											// URLS.HEAD; a post with no images keeps an empty
											// list, not null.
											hotImagesList.add(URLS.HEAD+imageUrlList.getString(j));
										}
									}
									JSONObject userInfoJson = Json.getJSONObject("userinfo");
									String nickname = userInfoJson.getString("nickname");
									String dengji = userInfoJson.getString("dengji");
									String photoSmallUrl = URLS.HEAD+userInfoJson.getString("photo_small");
									String hifiPhotoUrl = URLS.HEAD+userInfoJson.getString("photo");
									Log.i(TAG, "Small url = "+photoSmallUrl+", hifi url "+hifiPhotoUrl);
									String phone = userInfoJson.getString("phone");
									JSONArray commentsJson = Json.getJSONArray("comments");
									// A new list is made for each post, so no two items share a
									// comment list.
									mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
									if (commentsJson!=null && commentsJson.length()>0) {
										for (int a = 0; a < commentsJson.length(); a++) {
											DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
											JSONObject commentItemJson = commentsJson .getJSONObject(a);
											String plUserId = commentItemJson.getString("pl_user_id");
											String plUserNickName = commentItemJson.getString("pl_user_nickname");
											String plUserContent = commentItemJson.getString("contant");
											mDynamicCommentItem.setPlUserId(plUserId);
											mDynamicCommentItem.setPlUserNickname(plUserNickName);
											mDynamicCommentItem.setContent(plUserContent); 
											mDynamicCommentItems.add(mDynamicCommentItem);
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
									mDynamicItem.setHotImagesList(hotImagesList);
									mDynamicItem.setNickname(nickname);
									mDynamicItem.setPhone(phone);
									mDynamicItem.setPhotoSmallUrl(photoSmallUrl);
									mDynamicItem.setCommentItemList(mDynamicCommentItems);
									SourceDateList.add(mDynamicItem);
								}
								if (hotjson.length()>0) {
									// SourceDateList was cleared before the request, so index
									// hotjson.length()-1 is this page's last post. Example: a page
									// of 10 posts puts the 10th post's id into lastId, and the
									// next pull-up sends it as lastid.
									lastId = SourceDateList.get(hotjson.length()-1).getId();
								}
								// A new adapter is built for isNew, and also when none exists yet,
								// so a pull-up response that arrives before any adapter exists
								// builds one too.
								if (mAdapter == null || isNew) {
									mAdapter = new MyDynamicAdapter(mContext,SourceDateList);
									actualListView.setAdapter(mAdapter);
									//为空时
									if (SourceDateList.size() > 0) {
										mPullToRefreshListView.setVisibility(View.VISIBLE);
										ll_data_null.setVisibility(View.GONE);
									} else {
										mPullToRefreshListView.setVisibility(View.GONE);
										ll_data_null.setVisibility(View.VISIBLE);
									}
								} else {
									// Pull-up: this page is appended to the posts the adapter
									// already holds.
									mAdapter.addDatas(SourceDateList);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(mContext, "获取数据失败", false);
						}
					}
				});
	}
	/**
	 * Posts the follow state guanzhu ("1" to follow, "0" to unfollow) for the user identified by
	 * phone. The loading dialog shown here is dismissed in both callbacks.
	 */
	private void getAttention(String phone,final String guanzhu) {
		showCustomDialog("正在加载，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("phone", phone);
		params.put("guanzhu", guanzhu);
		BDVolleyHttp.postString(URLS.ATTENTION, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissCustomDialog();
					}
					public void onResponse(String response) {
						dismissCustomDialog();
						try {
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");
							// Any other code leaves attention and the label unchanged and shows no
							// message.
							if(code != null && "1".equals(code)){
								ToastUtil.doToast(mContext, "操作成功", false);
								// Stored only on success, so the next tap sends the opposite of
								// the state just accepted.
								attention = guanzhu;
								// Broadcasts both actions so that screens listening for either one
								// can reload with the new follow state.
								BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_PERSONALDETAIL_REFRESH);
								BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_REFRESH);
								if(!StringUtils.isEmpty(guanzhu) && "1".equals(guanzhu)){
									tv_attention.setText("取消关注");
								}else{
									tv_attention.setText("关注");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(mContext, "操作失败", false);
						}
					}
				});
	}
}
