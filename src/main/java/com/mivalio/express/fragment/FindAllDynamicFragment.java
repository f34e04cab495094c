/*
 * Shows a paged feed of all users' posts, with pull-down to reload from the start and pull-up to
 * fetch the next page of up to 10. Paging is keyed by lastId, the id of the last post in the
 * latest page, which getDynamicList both sends and updates. Each response is parsed into
 * DynamicItem objects, with their images, author info and comments, and collected in
 * SourceDateList. A reload builds a new MyDynamicAdapter, while a page append hands the batch to
 * addDatas. A broadcast receiver, registered in init and unregistered in onDestroy, and the
 * bt_confirm_order button both trigger a refresh through autoRefresh.
 */
package com.mivalio.express.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.mivalio.express.adapter.MyDynamicAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAllDynamicFragment extends BaseFragment implements View.OnClickListener
{

	private boolean isMore = true;
	/**
	 * Holds only the posts parsed from the latest response, because getDynamicList clears it
	 * before each request.
	 */
	private List<DynamicItem> SourceDateList = new ArrayList<DynamicItem>();
	private PullToRefreshListView mPullToRefreshListView;
	private List<DynamicItem> mDynamicItems;

	private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
	private List<String> hotImagesList; // 动态图片列表
	private MyDynamicAdapter mAdapter;
	private ListView actualListView;
	/**
	 * The empty string requests the first page. A pull-down resets it to empty, and each non-empty
	 * page moves it to that page's last post id.
	 */
	private String lastId = "";
	private Context mContext;
	private String token;
	private boolean isFirstLoading = false;
	private LinearLayout ll_data_null;

	@Override
	protected void init()
	{
		mContext = getActivity();
		token = mContext.getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CAST_NAME);
		// The receiver is registered on the activity context. It must be matched by the
		// unregisterReceiver call in onDestroy on that same context, or it stays registered after
		// the fragment is destroyed.
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ll_data_null = (LinearLayout) findViewById(R.id.ll_data_null);
		findViewById(R.id.bt_confirm_order).setOnClickListener(this);
		// BOTH enables pull-down and pull-up together. The listener in initEvent tells them apart
		// by the list's current mode.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		initEvent();
		mDynamicItems = new ArrayList<DynamicItem>();
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				Log.i(TAG, "listView height: " + mPullToRefreshListView.getHeight());
			}
		});

		actualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// The first load sends the empty lastId with isNew true, so it builds the adapter and sets
		// the list or empty-state visibility.
		getDynamicList(lastId, true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected int getContextView()
	{
		return R.layout.frag_find_all_dynamic;
	}

	private void initEvent()
	{
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// The label shows the abbreviated date and time of this refresh.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷新
				if (PullToRefreshBase.Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode())
				{
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新数据中...");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新");
					// 清空数据
					mDynamicItems.clear();
					// Resetting lastId makes the request fetch the first page again. Passing isNew
					// true makes the reply replace the list instead of appending to it.
					lastId = "";
					// 可以上拉加载
					isMore = true;
					getDynamicList(lastId, true);
				}
				else if (PullToRefreshBase.Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode())
				{
					// 上拉加载
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel("上拉刷新...");
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在为你加载更多内容...");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("松开自动刷新...");
					// Sends the current lastId with isNew false, so the reply's posts are appended
					// to the existing adapter.
					getDynamicList(lastId, false);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_confirm_order:
				// Starts a refresh through the list view rather than calling getDynamicList
				// directly.
				mPullToRefreshListView.autoRefresh();
				break;
		}
	}

	// 收到刷新广播时自动刷新列表
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context mContext, Intent intent)
		{
			// Matching the action is not enough: the "author" extra must also equal
			// BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH, otherwise the broadcast is ignored.
			if (intent.getAction().equals(CAST_NAME))
			{
				if (BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH.equals(intent.getStringExtra("author")))
				{ // 刷新
					mPullToRefreshListView.autoRefresh();
				}
			}
		}
	};

	private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
	/**
	 * Senders put this value in the "author" extra of a CAST_NAME broadcast to make this list
	 * refresh.
	 */
	public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";

	// 获取全部动态
	private void getDynamicList(String newsLastId, final boolean isNew)
	{
		// Clearing first makes SourceDateList hold exactly one page. newsLastId is sent as
		// "lastid", and isNew chooses between replacing the adapter and appending to it.
		if (SourceDateList != null && SourceDateList.size() > 0)
		{
			SourceDateList.clear();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "dongtai/dtlist");
		params.put("token", token);
		params.put("type", "all");
		params.put("limit", "10");
		params.put("lastid", newsLastId);
		BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Both callbacks end the refresh animation. On error nothing else changes, so
				// lastId and the list stay as they were.
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response)
			{
				mPullToRefreshListView.onRefreshComplete();
				try
				{
					
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// "data" is read before "code" is checked, so a reply without a data array
					// lands in the catch and shows the failure toast.
					JSONArray hotjson = obj.getJSONArray("data");
					if (code != null && "1".equals(code))
					{
						
						// An empty data array on a pull-up leaves lastId and the adapter unchanged;
						// on the first load or a pull-down it builds the empty adapter and shows
						// the empty-state view.
						if (hotjson != null && (hotjson.length() > 0 || isNew))
						{
							for (int i = 0; i < hotjson.length(); i++)
							{
								DynamicItem mDynamicItem = new DynamicItem();
								JSONObject Json = hotjson.getJSONObject(i);
								String id = Json.getString("id"); // 动态id
								String userId = Json.getString("user_id"); // 用户id
								String createTime = Json.getString("create_on"); // 创建时间
								String content = Json.getString("content"); // 内容
								String zancount = Json.getString("zancount"); // 点赞数
								String plcount = Json.getString("plcount"); // 评论数
								String status = Json.getString("status"); // 状态
								int zan = Json.getInt("yizan"); // 是否已点赞
								JSONArray imageUrlList = Json.getJSONArray("images"); // 图片列表
								// A fresh image list is made for each post, as is the comment list
								// below it, so no two items share the same list.
								hotImagesList = new ArrayList<String>();
								if (imageUrlList != null && imageUrlList.length() > 0)
								{
									for (int j = 0; j < imageUrlList.length(); j++)
									{
										String imageUrl = imageUrlList.getString(j);
										// Each image path is prefixed with URLS.HEAD to form the
										// URL stored on the item.
										hotImagesList.add(URLS.HEAD + imageUrl);
									}
								}
								JSONObject userInfoJson = Json.getJSONObject("userinfo");
								String nickname = userInfoJson.getString("nickname"); // 昵称
								String dengji = userInfoJson.getString("dengji"); // 等级
								String photoSmallUrl = URLS.HEAD + userInfoJson.getString("photo_small"); // 头像
								String hifiPhotoUrl = URLS.HEAD + userInfoJson.getString("photo");
								Log.i(TAG, "Small url = " + photoSmallUrl + ", hifi url " + hifiPhotoUrl);
								String phone = userInfoJson.getString("phone"); // 手机
								mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
								JSONArray commentsJson = Json.getJSONArray("comments");
								if (commentsJson != null && commentsJson.length() > 0)
								{
									for (int commentIndex = 0; commentIndex < commentsJson.length(); commentIndex++)
									{
										DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
										JSONObject commentItemJson = commentsJson.getJSONObject(commentIndex);
										String plUserId = commentItemJson.getString("pl_user_id"); // 评论人ID
										String plUserNickName = commentItemJson.getString("pl_user_nickname"); // 评论人昵称
										// The comment text is read from the key "contant". A
										// comment object without that key throws, which aborts the
										// whole response.
										String plUserContent = commentItemJson.getString("contant"); // 评论内容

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

								// Any failed getString, getInt or getJSONObject before this point
								// jumps to the catch. Posts already parsed from the same response
								// are then collected but never shown.
								SourceDateList.add(mDynamicItem);
							}

							if (hotjson.length() > 0)
							{
								// SourceDateList was cleared at the start, so index length-1 is
								// this page's last post. For example, a page of 10 sets lastId to
								// the id at index 9, and the next pull-up sends it as lastid.
								lastId = SourceDateList.get(hotjson.length() - 1).getId();
							}

							// The adapter is rebuilt only on the first response or an isNew call.
							// Only then does the list-versus-empty-view visibility change, so an
							// append never hides the list.
							if (mAdapter == null || isNew)
							{
								mAdapter = new MyDynamicAdapter(mContext, SourceDateList);
								actualListView.setAdapter(mAdapter);
								if (SourceDateList.size() > 0)
								{
									mPullToRefreshListView.setVisibility(View.VISIBLE);
									ll_data_null.setVisibility(View.GONE);
								}
								else
								{
									mPullToRefreshListView.setVisibility(View.GONE);
									ll_data_null.setVisibility(View.VISIBLE);
								}

							}
							else
							{
								// Adds this page's posts to the adapter that an earlier response
								// created.
								mAdapter.addDatas(SourceDateList);
							}

						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败", false);
				}
			}
		});
	}

	private static final String TAG = "FindAllDynamicFragment";

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in init, on the same context.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
}
