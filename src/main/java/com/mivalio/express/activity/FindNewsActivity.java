/*
 * Shows a news list that pages through the server with an id cursor: pull-down reloads from the
 * start and pull-up fetches the items after the last one shown. The refresh listener sets lastId
 * and an isNew flag, and getNewsList sends them with the token from the "express" preferences. The
 * response then either replaces the adapter or appends to it, and moves lastId forward. When a
 * replacing load returns no items, the list is hidden and the empty view shown. Tapping an item
 * opens the detail screen with that item's fields.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.express.R;
import com.mivalio.express.adapter.FindNewsAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.NewsItem;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递资讯
 */
public class FindNewsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context mContext;
	private String token;
	/*是否有下一页数据*/
	private boolean isMore = true;
	private PullToRefreshListView mPullToRefreshListView;
	private FindNewsAdapter mAdapter;
	private ListView actualListView;
	private List<NewsItem> mNewItems;
	/**
	 * Holds only the page parsed by the latest response: getNewsList clears it before each
	 * request, and it is then either handed to a new adapter or appended to the existing one.
	 */
	private List<NewsItem> SourceDateList = new ArrayList<NewsItem>();
	/*获取数据的最后一条id*/
	private String lastId = "";
	private LinearLayout ll_data_null;
	
    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
		setContentView(R.layout.activity_find_news);
		mContext=this;
		SharedPreferences sharedPreferences = getSharedPreferences("express", MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		init();
		initEvent();
		mNewItems = new ArrayList<NewsItem>(); 
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				/**到最后一个item，暂不加载下一页的数据*/
			}
		});
		actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mAdapter);
	}

    private void init(){
    	findViewById(R.id.iv_back).setOnClickListener(this);
    	mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    	ll_data_null=(LinearLayout)findViewById(R.id.ll_data_null);
    	findViewById(R.id.bt_refresh).setOnClickListener(this);
    	mPullToRefreshListView.setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up; the refresh listener tells them apart by
		// getCurrentMode.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The first page is requested with an empty lastId and isNew set, so its response builds
		// the adapter and chooses between the list and the empty view.
		getNewsList(lastId,true);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_refresh:
			// Asks the list to start a refresh itself instead of fetching directly.
			mPullToRefreshListView.autoRefresh();
			break;
		}
	}

	private void initEvent(){
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the loading header with the current date and time, abbreviated, before
				// either kind of load starts.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新中...
				if (PullToRefreshBase.Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新");
					// Pull-down restarts paging: the cursor goes back to empty so the server
					// returns the first page, and isNew makes the response replace the adapter.
					mNewItems.clear();
					lastId = "";
					isMore = true;
					getNewsList(lastId,true);
				// 上拉加载中...
				} else if (PullToRefreshBase.Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode()) {
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
					// Pull-up passes the id of the last item already received, so the server
					// returns the page after it; isNew false makes the response append.
					getNewsList(lastId,false);
				}
			}
		});
	}
	
	/**
	 * 获取快递资讯列表
	 */
	private void getNewsList(String newsLastId, final boolean isNew){
		// Clearing first keeps the list holding only this response's items, which the lastId
		// lookup below depends on.
		if(SourceDateList != null && SourceDateList.size() > 0){
			SourceDateList.clear();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		// Pages are ten items long, keyed by lastid rather than by page number.
		params.put("limit", "10");
		params.put("lastid", newsLastId);
		params.put("r","zixun/zxlist");
		BDVolleyHttp.getString(URLS.FINDNEWSCOMMENTLIST, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only stops the refresh animation; the list and lastId stay as
				// they were.
				mPullToRefreshListView.onRefreshComplete();//刷新完成
			}
			@Override
			public void onResponse(String response) {
				mPullToRefreshListView.onRefreshComplete();//刷新完成
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// getJSONArray throws when data is missing or not an array, so such a reply,
					// whatever its code, lands in the catch and shows the failure toast; only code
					// "1" counts as success.
					JSONArray jsonArray = obj.getJSONArray("data");
					if (code != null && "1".equals(code)) {
						/*组装newsList*/
						// An empty first page or pull-down still builds the adapter and shows the
						// empty view; an empty pull-up changes nothing.
						if (jsonArray != null && (jsonArray.length() > 0 || isNew)) {
							// Each field is read with getString, so one missing key aborts the
							// page through JSONException before the adapter is touched.
							for(int i = 0 ;i < jsonArray.length(); i++){
								NewsItem info=new NewsItem();
								JSONObject Json = jsonArray.getJSONObject(i);
								info.setId(Json.getString("id"));
								info.setTitle(Json.getString("title"));
								info.setDesc(Json.getString("desc"));
								info.setImgurl(URLS.HEAD+Json.getString("image"));
								info.setContent(Json.getString("content"));
								info.setPlcount(Json.getString("plcount"));
								info.setStatus(Json.getString("status"));
								info.setCreatTime(Json.getString("create_on"));
								SourceDateList.add(info);
							}
							if (jsonArray.length() > 0) {
								// With a full page of 10, index 9 is the last new item and its id
								// becomes the cursor for the next pull-up; an empty page leaves
								// the cursor unchanged.
								lastId = SourceDateList.get(jsonArray.length()-1).getId();
							}
							// Appends only for a pull-up with an adapter already in place; the
							// first load, every pull-down, and a pull-up arriving before any
							// adapter exists all build a fresh adapter and recheck whether to show
							// the list or the empty view.
							if (mAdapter != null && !isNew) {//上拉加载更多时追加数据
								mAdapter.addDatas(SourceDateList);
							}else{
								mAdapter = new FindNewsAdapter(mContext,SourceDateList);
								actualListView.setAdapter(mAdapter);
								if(SourceDateList.size()>0) {
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.GONE);
								}else {
									mPullToRefreshListView.setVisibility(View.GONE);
									ll_data_null.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败", false);
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if( mAdapter != null ){
			final List<NewsItem> list = mAdapter.getList();
			Intent detailintent = new Intent(mContext, FindNewsDetailActivity.class);
			// Positions are offset by one, so position 1 opens the first entry of the adapter's
			// list.
			detailintent.putExtra("newsId", list.get(position-1).getId());
			detailintent.putExtra("title", list.get(position-1).getTitle());
			detailintent.putExtra("creatTime", list.get(position-1).getCreatTime());
			// The content field is prefixed with URLS.HEAD here, and the detail screen loads the
			// result as the page address.
			detailintent.putExtra("content", URLS.HEAD+list.get(position-1).getContent());
			detailintent.putExtra("plcount", list.get(position-1).getPlcount());
			startActivity(detailintent);
		}
	}
}
