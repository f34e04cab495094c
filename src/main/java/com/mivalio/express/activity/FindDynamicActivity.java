/*
 * Shows a paged feed of posts in a pull-to-refresh list. A pull from the top clears the list and
 * starts again from an empty lastId, and a pull from the bottom asks for up to ten posts after
 * lastId. Each pull runs a GetDataTask: its background thread calls getDynamicList, which queues a
 * Volley request, then blocks on a CountDownLatch until the callback has parsed the page into
 * SourceDateList. onPostExecute appends a copy of that page to mDynamicItems, which the adapter
 * displays. A broadcast receiver and a reload button start the same refresh.
 */
package com.mivalio.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.R;
import com.mivalio.express.adapter.DynamicAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDynamicActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "FindDynamicActivity";
	/**
	 * Value of the "author" extra that, sent with action CAST_NAME, makes this screen refresh.
	 */
	public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";
	private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private DynamicAdapter mAdapter;
	/**
	 * Cleared when a page comes back empty and set again on each pull from the top; it only
	 * chooses the footer labels, not whether a request is sent.
	 */
	private boolean isMore = true;
	/** 每次请求返回的动态列表 */
	private List<DynamicItem> SourceDateList = new ArrayList<DynamicItem>();
	/**
	 * Everything shown so far; the adapter is built around this list, so it is only cleared and
	 * appended to after onCreate.
	 */
	private List<DynamicItem> mDynamicItems;
	private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();

	private LinearLayout ll_data_null;
	private String token;
	private List<String> hotImagesList;
	/**
	 * Id of the last post received, sent as lastid so the next request continues after it; empty
	 * asks for the first page.
	 */
	private String lastId = "";
	/** Counted down once the current request has answered or failed. */
	private CountDownLatch mAnswered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_dynamic);
		mContext = this;
		SharedPreferences sp = getSharedPreferences("express", MODE_PRIVATE);
		token = sp.getString("token", null);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CAST_NAME);
		// Registered here and unregistered in onDestroy, so refresh broadcasts reach the screen
		// for its whole lifetime.
		registerReceiver(mBroadcastReceiver, intentFilter);
		init();
		initEvent();
		/** 数据初始化 */
		mDynamicItems = new ArrayList<DynamicItem>();

		mPullToRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		ListView actualListView = mPullToRefreshListView.getRefreshableView();

		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// On a new create mAdapter is still null here; the first onPostExecute builds it and sets
		// it on the pull-to-refresh view.
		actualListView.setAdapter(mAdapter);
	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_release).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout) findViewById(R.id.ll_data_null);
		findViewById(R.id.bt_confirm_order).setOnClickListener(
				this);
		// BOTH allows pulling from the top to refresh and from the bottom to load the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.autoRefresh();
	}

	private void initEvent() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (PullToRefreshBase.Mode.PULL_FROM_START == mPullToRefreshListView
								.getCurrentMode()) {
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel(
											"正在刷新数据中...");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel(
											"下拉刷新...");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel(
											"松开自动刷新");
							// Clearing the list and resetting lastId before the task starts makes
							// the request ask for the first page, which then replaces the old
							// content.
							mDynamicItems.clear();
							if (mAdapter != null) {
								mAdapter.notifyDataSetChanged();
							}
							lastId = "";
							new GetDataTask().execute();
							// Setting isMore after execute is still in time, because onPostExecute
							// runs later on this same main thread.
							isMore = true;

						} else if (PullToRefreshBase.Mode.PULL_FROM_END == mPullToRefreshListView
								.getCurrentMode()) {
							if (isMore) {
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setPullLabel(
												"上拉刷新...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setRefreshingLabel(
												"正在为你加载更多内容...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setReleaseLabel(
												"松开自动刷新...");
							} else {
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setPullLabel("没有更多了...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setRefreshingLabel("没有更多了...");
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setReleaseLabel("没有更多了...");
							}
							// The next page is requested even when isMore is false; an empty
							// answer just leaves isMore false.
							new GetDataTask().execute();
						}

					}
				});
	}

	/** 点击事件：返回、发动态、重新加载 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_release:// 发动态
			startActivity(new Intent(this, SendDynamicActivity.class));

			break;

		case R.id.bt_confirm_order:
			// The bt_confirm_order button starts the same refresh as a pull from the top.
			mPullToRefreshListView.autoRefresh();
			break;

		default:
			break;
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/** This request's page, kept before a later request clears SourceDateList. */
		private List<DynamicItem> page = new ArrayList<DynamicItem>();

		@Override
		protected Void doInBackground(String... params) {

			// The request is queued by Volley, and its callback fills SourceDateList later. This
			// thread waits until the request has answered or failed, however long that takes, and
			// keeps the page; onPostExecute then adds it on the main thread.
			getDynamicList(lastId);
			try {
				// Wait for the asynchronous request to fill SourceDateList.
				mAnswered.await();
				page = new ArrayList<DynamicItem>(SourceDateList);
			} catch (InterruptedException e) {
			}
			// If the wait is interrupted, page stays empty, which onPostExecute treats as the end
			// of the feed.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			/** 集合判断 */
			if (page.size() > 0) {
				mDynamicItems.addAll(page);
			} else {
				// An empty page sets this whether the feed has ended or the request failed,
				// because SourceDateList is cleared before each request.
				isMore = false;
			}
			// The adapter holds mDynamicItems itself, so later pages show through
			// notifyDataSetChanged without passing a new list. Only a pull from the start sets it
			// again, which shows the list from the top; a next page keeps the scroll position.
			if (mAdapter != null) {
				if (PullToRefreshBase.Mode.PULL_FROM_END != mPullToRefreshListView.getCurrentMode()) {
					mPullToRefreshListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// Built once, when the first request completes, even if that page was empty.
				mAdapter = new DynamicAdapter(mContext, mDynamicItems, token);
				mPullToRefreshListView.setAdapter(mAdapter);
			}
			/** 停止刷新或者加载功能 */
			mPullToRefreshListView.onRefreshComplete();
			// The empty-data layout replaces the list whenever nothing has been loaded, including
			// after a failed first request.
			if (mDynamicItems != null && mDynamicItems.size() > 0) {
				
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				ll_data_null.setVisibility(View.GONE);
			}else{
				mPullToRefreshListView.setVisibility(View.GONE);
				ll_data_null.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}
	}

	/** 获取动态列表 */
	private void getDynamicList(String newsLastId) {
		// Clearing before the request lets the callback find this page's last post at index
		// hotjson.length() - 1.
		if (SourceDateList != null && SourceDateList.size() > 0) {
			SourceDateList.clear();
		}
		// The callbacks count down the latch captured in answered, not the field, so a request
		// releases only its own latch even after mAnswered points at a newer one.
		final CountDownLatch answered = mAnswered = new CountDownLatch(1);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "dongtai/dtlist");
		params.put("token", token);
		params.put("type", "all");
		// Ten posts per page; lastid picks where the page starts.
		params.put("limit", 10 + "");
		params.put("lastid", newsLastId);

		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params,
				new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.doToast(mContext, "获取数据失败", false);
						// Counting down on error too keeps the background thread from waiting
						// forever; SourceDateList stays empty, so the task sees an empty page.
						answered.countDown();
					}

					@Override
					public void onResponse(String response) {
						try {
							DynamicItem mDynamicItem;
							JSONObject obj = new JSONObject(response);
							String code = obj.optString("code");// 状态码：1：成功
							// getJSONArray throws JSONException when data is absent or not an
							// array; that happens before the code check and leads to the failure
							// toast in the catch.
							JSONArray hotjson = obj.getJSONArray("data");
							if (code != null && "1".equals(code)) {
								/** 拼装数据 */
								if (hotjson != null && hotjson.length() > 0) {
									for (int i = 0; i < hotjson.length(); i++) {
										mDynamicItem = new DynamicItem();
										JSONObject Json = hotjson
												.getJSONObject(i);
										String id = Json.getString("id");
										String userId = Json.getString("user_id");
										String createTime = Json.getString("create_on");
										String content = Json.getString("content");
										String zancount = Json.getString("zancount");
										String plcount = Json.getString("plcount");
										String status = Json.getString("status");
										int zan = Json.getInt("yizan");
										JSONArray imageUrlList = Json.getJSONArray("images");
										// A new list for each post, so posts do not share image
										// lists; each path from images is joined to URLS.HEAD.
										hotImagesList = new ArrayList<String>();
										if (imageUrlList != null && imageUrlList.length() > 0) {
											
											for (int imageIndex = 0; imageIndex < imageUrlList.length(); imageIndex++){
												hotImagesList.add(URLS.HEAD + imageUrlList.getString(imageIndex));
											}
										}
										
										
										JSONObject userInfoJson = Json.getJSONObject("userinfo");
										String nickname = userInfoJson.getString("nickname");
										String dengji = userInfoJson.getString("dengji");
										String photoSmallUrl = URLS.HEAD + userInfoJson.getString("photo_small");
										String hifiPhotoUrl = URLS.HEAD + userInfoJson.getString("photo");
										Log.i(TAG, "Small url = " + photoSmallUrl + ", hifi url " + hifiPhotoUrl);
										String phone = userInfoJson.getString("phone");

										
										JSONArray commentsJson = Json.getJSONArray("comments");
										// A new comment list for each post as well; the comment
										// text is read from the key "contant".
										mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
										if (commentsJson != null && commentsJson.length() > 0) {
											for (int commentIndex = 0; commentIndex < commentsJson.length(); commentIndex++){
												DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
												JSONObject commentItemJson = commentsJson.getJSONObject(commentIndex);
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
										mDynamicItem.setHifiUrl(hifiPhotoUrl);
										mDynamicItem.setCommentItemList(mDynamicCommentItems);
										SourceDateList.add(mDynamicItem);
									}
									// With 10 posts parsed, this reads index 9, and that post's id
									// becomes the lastid of the next request.
									lastId = SourceDateList.get(
											hotjson.length() - 1).getId();
								}
							}
						} catch (JSONException e) {
							// A missing key in any get call throws into this catch, which stops
							// parsing the rest of the page; the latch below is still counted down
							// afterwards.
							e.printStackTrace();
							ToastUtil.doToast(mContext,
									"获取数据失败", false);
						}
						// The waiting task goes on once the page is complete.
						answered.countDown();

					}

				});
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an "author" extra equal to BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH starts
			// a refresh; other broadcasts with this action are ignored.
			if (intent.getAction().equals(CAST_NAME))// 动作检测
			{
				if (BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH.equals(
						intent.getStringExtra("author"))) {
					mPullToRefreshListView.autoRefresh();
				}

			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
}
