/*
 * Shows the user's own posts (request type "self") in a list that can be pulled from either end,
 * using the token saved in the "express" preferences. Each request asks the server for up to ten
 * entries after the lastId cursor. Each entry, with its images, author info and comments, is
 * parsed into a DynamicItem and collected in SourceDateList, a buffer reused by every request. A
 * pull-down or the first load resets the cursor and builds a new MyDynamicAdapter, while a pull-up
 * appends the next page to the existing adapter. Rows ask this activity to share through the
 * ShareI callback, and activity results go to the Umeng share SDK.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.R;
import com.mivalio.express.ShareUtils;
import com.mivalio.express.adapter.MyDynamicAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back and confirm buttons, the adapter's share callback and
 * the list's row-tap listener.
 */
public class MyDynamicActivity extends BaseActivity implements OnClickListener,MyDynamicAdapter.ShareI,OnItemClickListener{

	private List<DynamicItem> mDynamicItems; // 数据
	private MyDynamicAdapter mAdapter;
	private ListView actualListView;
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private String token;
	private LinearLayout ll_data_null;
	/**
	 * Set when a response is handled: true only when the page held ten entries, the request limit,
	 * and false for a shorter page or an empty pull-up page.
	 */
	private boolean isMore = true;
	// 用来存储网络获取的动态集合
	private List<DynamicItem> SourceDateList = new ArrayList<DynamicItem>();
	// 用来存储网络获取的动态评论内容
	private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
	// 装热点图url地址
	private List<String> hotImagesList;
	/**
	 * Paging cursor holding the id of the last entry received; an empty string asks for the first
	 * page, and every pull-down restores it.
	 */
	private String lastId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dynamic);
		mContext = this;
		// Null when no token has been stored; it is passed into the request parameters unchanged.
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		// init already sends the first request, and its response handler uses actualListView,
		// which is only assigned further down in this method, so that field must be set before a
		// reply is handled.
		init();
		initEvent();
		// Created after initEvent registers the refresh listener; the listener only touches this
		// list once a refresh actually fires.
		mDynamicItems = new ArrayList<DynamicItem>();

        // The handler is empty, so reaching the last row loads nothing by itself; more entries
        // arrive only through a pull-from-end refresh.
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
                    {

                        @Override
                        public void onLastItemVisible() {
                        }
                    }
        );

        // Need to use the Actual ListView when registering for Context Menu

        actualListView = mPullToRefreshListView.getRefreshableView();

        registerForContextMenu(actualListView);
        actualListView.setOnItemClickListener(this);
	}

	private void init() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout)findViewById(R.id.ll_data_null);
		findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		// 可下拉刷新也可上拉刷新
		mPullToRefreshListView.setMode(Mode.BOTH);
		// isNew is true here, so the response builds a fresh adapter and decides whether the list
		// or the empty-data view is shown.
		getDynamicList(lastId,true);
	}
	private void initEvent() {
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Current date and time in abbreviated form, shown as the last-updated text of
				// whichever end is being pulled.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top reloads from scratch: the cursor goes back to empty and
				// isNew makes the response replace the adapter.
				if (Mode.PULL_FROM_START == mPullToRefreshListView
						.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在刷新数据中...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("松开自动刷新");
					mDynamicItems.clear();
					lastId = "";
					getDynamicList(lastId,true);
				} else if (Mode.PULL_FROM_END == mPullToRefreshListView
						.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setPullLabel("上拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在为你加载更多内容...");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setReleaseLabel("松开自动刷新...");
					// The cursor is kept, so the server returns the ten entries after the last one
					// shown, and isNew false makes the response append to the current adapter.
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
		default:
			break;
		}
	}

    // 下拉刷新之后就需要去网络获取数据了
    private void getDynamicList(final String newsLastId,final boolean isNew) {
        // SourceDateList holds only the current page: it is emptied at the start of every request
        // and refilled by the response, so after parsing, its indexes match the page's indexes.
        if (SourceDateList != null && SourceDateList.size() > 0) {
            SourceDateList.clear();
        } else {
            SourceDateList = new ArrayList<DynamicItem>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // All values are sent as strings, including the page size of ten that isMore is later
        // compared with.
        params.put("r", "dongtai/dtlist");
        params.put("token", token);
        params.put("type", "self");
        params.put("limit", "10");
        params.put("lastid", newsLastId);
        BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the refresh indicator stops. The cursor, the list and
                // the adapter stay as they were, so the same pull can simply be repeated.
                mPullToRefreshListView.onRefreshComplete();

            }

            @Override
            public void onResponse(String response) {
                mPullToRefreshListView.onRefreshComplete();
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    // data and dongtais are read before the code check, so a reply without them
                    // lands in the catch and shows the failure toast whatever its code is.
                    JSONObject dataJson = obj.getJSONObject("data");
                    JSONArray hotjson = dataJson.getJSONArray("dongtais");
                    if ((code != null) && "1".equals(code)) {
                        // An empty first page or pull-down still builds the (empty) adapter below,
                        // which shows the no-data view.
                        if ((hotjson != null) && (hotjson.length() > 0 || isNew)) {
                            for (int i = 0; i < hotjson.length(); i++) {
                                DynamicItem mDynamicItem = new DynamicItem();
                                JSONObject Json = hotjson.getJSONObject(i);
                                // getString and getInt throw on a missing key, so one malformed
                                // entry sends the whole page into the catch and skips the adapter
                                // update below.
                                String id = Json.getString("id");
                                String userId = Json.getString("user_id");
                                String createTime = Json.getString("create_on");
                                String content = Json.getString("content");
                                String zancount = Json.getString("zancount");
                                String plcount = Json.getString("plcount");
                                String status = Json.getString("status");
                                int zan = Json.getInt("yizan");
                                // 获得热点图数组集合
                                JSONArray imageUrlList = Json.getJSONArray("images");
                                // A new list per entry, so each DynamicItem keeps its own images
                                // even though the field is reassigned on every pass.
                                hotImagesList = new ArrayList<String>();
                                if ((imageUrlList != null) && (imageUrlList.length() > 0)) {
                                    for (int j = 0; j < imageUrlList.length(); j++) {
                                        hotImagesList.add(URLS.HEAD + imageUrlList.getString(j));
                                    }
                                }
                                // 获得用户个人信息
                                JSONObject userInfoJson = Json.getJSONObject("userinfo");
                                String nickname = userInfoJson.getString("nickname");
                                String dengji = userInfoJson.getString("dengji");
                                String photoSmallUrl = URLS.HEAD + userInfoJson.getString("photo");
                                String phone = userInfoJson.getString("phone");
                                // 获得评论信息
                                JSONArray commentsJson = Json.getJSONArray("comments");
                                // As with the images, a new comment list per entry keeps one
                                // post's comments from leaking into the next.
                                mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
                                if ((commentsJson != null) && (commentsJson.length() > 0)) {
                                    for (int commentIndex = 0; commentIndex < commentsJson.length(); commentIndex++) {
                                        DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
                                        JSONObject commentItemJson = commentsJson.getJSONObject(commentIndex);
                                        String plUserId = commentItemJson.getString("pl_user_id");
                                        String plUserNickName = commentItemJson.getString("pl_user_nickname");
                                        // The comment text is read from the key "contant", the
                                        // name the server response uses here.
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
                            if (hotjson.length() > 0) {
                                // The buffer was cleared before this page, so this is the page's
                                // last entry; for a full page, index 9's id becomes the lastid of
                                // the next pull-up.
                                lastId = SourceDateList.get(hotjson.length() - 1).getId();
                            }
                            // Only a pull-up with an existing adapter appends. A first load or
                            // pull-down, even one returning no entries, builds a new adapter
                            // around the buffer.
                            if ((mAdapter != null) && (!isNew)) {
                                mAdapter.addDatas(SourceDateList);
                            } else {
                                mAdapter = new MyDynamicAdapter(mContext, SourceDateList,1);
                                mAdapter.setShareI(MyDynamicActivity.this);
                                actualListView.setAdapter(mAdapter);
                                // Visibility is decided only when the adapter is rebuilt. An empty
                                // first page hides the pull list and shows ll_data_null, and an
                                // appended page leaves both views as they are.
                                if (SourceDateList.size() > 0) {
                                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                                    ll_data_null.setVisibility(View.GONE);
                                } else {
                                    mPullToRefreshListView.setVisibility(View.GONE);
                                    ll_data_null.setVisibility(View.VISIBLE);
                                }
                            }
                            // Example: a page of 7 entries sets isMore to false, and a page of 10
                            // sets it to true.
                            if (SourceDateList.size() < 10) {
                                isMore = false;
                            } else {
                                isMore = true;
                            }
                        } else {
                            // Reached when a pull-up returns no entries: the adapter and lastId
                            // stay unchanged.
                            isMore = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure in the page, including a missing data object, ends up
                    // here.
                    ToastUtil.doToast(mContext, "获取数据失败", false);
                }
            }
        });
    }

	@Override
	public void share(String title, String text, String url) {
		// Called by the adapter's rows through ShareI; the title, text and url are passed to
		// ShareUtils unchanged.
		ShareUtils.getInstance().openBan(this, 0,title,text,url);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also handed to the Umeng share API, which uses it to finish share flows
		// that were started from this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives row taps registered in onCreate; a tap leaves the screen unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
