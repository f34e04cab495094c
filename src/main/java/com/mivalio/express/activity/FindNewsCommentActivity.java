/*
 * Lists the comments of one news item, named by the newsId extra, and reloads them on pull-down or
 * when a broadcast on CAST_NAME carries BROADCAST_ACTION_COMMENT_ZAN in its "author" extra.
 * Responses are appended to SourceDateList, and the start counter decides whether a response binds
 * a new adapter or only notifies the current one. Pull-up only stops its indicator after a delay
 * and fetches nothing.
 */
package com.mivalio.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.NewsCommentAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.NewsCommentItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity - 资讯评论
 */
public class FindNewsCommentActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private Context mContext;
	private String token;
	/*布局控件*/
	private XListView mListView;
	private Handler mHandler;
	/*适配器对象*/
	private NewsCommentAdapter mAdapter;
	/**广播Action**/
	private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
	public static final String BROADCAST_ACTION_COMMENT_ZAN = "FindNewsCommentActivity.refresh";
	/*数据容器*/
	private List<NewsCommentItem> SourceDateList=new ArrayList<NewsCommentItem>();
	/**资讯Id*/
	private String newsId;
	/*记录下拉刷新*/
	private int start = 0 ;

    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
		setContentView(R.layout.activity_find_news_comment);
		mContext=this;
		SharedPreferences sharedPreferences = getSharedPreferences("express", MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		/**注册广播*/
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CAST_NAME);// 添加过滤的Action值
		registerReceiver(mBroadcastReceiver, intentFilter);// 注册广播
		init();
	}

    private void init(){
		// This adapter is not attached to the list; it only receives notifyDataSetChanged until a
		// response with data replaces it and is set on mListView.
		mAdapter=new NewsCommentAdapter(mContext,SourceDateList, token);
    	newsId=getIntent().getStringExtra("newsId");
    	findViewById(R.id.iv_back).setOnClickListener(this);
    	mListView=(XListView)findViewById(R.id.xListView);
		//设置是否用户上拉有效
		mListView.setPullLoadEnable(true);
		getNewsCommentList();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	/**
	 * 获取评论列表
	 */
	private void getNewsCommentList(){
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "zixun/zxpllist");
		params.put("token", token);
		params.put("zxid", newsId);
		BDVolleyHttp.getString(URLS.FINDNEWSCOMMENTLIST, params, new BDListener<String>() {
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
					JSONArray jsonArray = obj.getJSONArray("data");
					if (code != null && "1".equals(code)) {
						if (jsonArray != null && jsonArray.length() > 0) {
							// Walks the array from its end, so comments are added in reverse
							// server order: with three entries, index 2 is appended first and
							// index 0 last.
							for(int i = jsonArray.length()-1 ;i > -1; i-- ){
								NewsCommentItem info = new NewsCommentItem();
								JSONObject Json = jsonArray.getJSONObject(i);
								info.setId(Json.getString("id"));
								info.setNewId(Json.getString("zixun_id"));
								info.setUserId(Json.getString("user_id"));
								info.setContent(Json.getString("content"));
								info.setCreatTime(Json.getString("create_on"));
								info.setParentId(Json.getString("parent_id"));
								info.setZancount(Json.getString("zancount"));
								info.setPlUserNickname(Json.getString("pl_user_nickname"));
								info.setPlUserPhoto(URLS.HEAD+Json.getString("pl_user_photo"));
								info.setPlUserId(Json.getString("pl_user_id"));
								// Items are appended, not replaced; onRefresh clears the list
								// before requesting again, and without that a second load would
								// duplicate every comment.
								SourceDateList.add(info);
							}
						}
						// start works as a bound flag: the first load with data builds and sets a
						// new adapter and raises start to 1, so later loads only notify it; an
						// empty first load keeps start at 0.
						if(start == 0 && SourceDateList != null && SourceDateList.size() > 0){
							start++;
							mAdapter=new NewsCommentAdapter(mContext, SourceDateList, token);
							mListView.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败", false);
				}
			}
		});

	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting start and clearing the list makes the next response rebuild the
				// adapter from scratch, as on first load.
				start = 0;
				SourceDateList.clear();
				getNewsCommentList();
				// onLoad runs right after the request is sent, so the refresh header closes before
				// the response arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load-more only closes its footer after two seconds; no further comments are
				// requested.
				onLoad();
			}
		}, 2000);
	}

	// 广播接收者
 	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			if (intent.getAction().equals(CAST_NAME)) {
 				String str=intent.getStringExtra("author");
 				if(str.equals(BROADCAST_ACTION_COMMENT_ZAN)) {
 					// Reuses the pull-down path, so the reload still waits the two-second delay.
 					onRefresh();
 				}
 			}
 		}
 	};

	@Override
	protected void onDestroy(){
		// Pairs with registerReceiver in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
