/*
 * Shows a paged feed of friends' posts in a pull-to-refresh list, requesting ten per page from the
 * server. init registers a broadcast receiver, wires the list and issues the first request.
 * Pulling from the top resets the cursor and reloads, while pulling from the bottom asks for the
 * page after lastId. Each response is parsed into DynamicItem objects collected in SourceDateList,
 * which either seeds a new adapter or is appended to the current one. A matching broadcast or the
 * confirm button starts a refresh through autoRefresh.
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

public class FindFriendDynamicFragment extends BaseFragment implements View.OnClickListener
{
  private static final String TAG = "FindFriendDynamicFragment";
  private Context mContext;
  private LinearLayout ll_data_null;
  private PullToRefreshListView mPullToRefreshListView;
  private ListView actualListView;
  private MyDynamicAdapter mAdapter;
  private List<DynamicItem> mDynamicItems;
  private List<String> hotImagesList;
  private boolean isMore = true;
  /**
   * Holds only the items parsed from the latest response; getDynamicList clears it before each
   * request, so after parsing its indexes line up with that page's data array.
   */
  private List<DynamicItem> SourceDateList = new ArrayList<DynamicItem>();
  private List<DynamicCommentItem> mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
  private String token;//登录token
  /**
   * An empty string asks for the first page; after a page of ten items it holds the tenth item's
   * id, which the next pull-up sends as lastid.
   */
  private String lastId = "";//上次加载的最后一条动态id，用于分页
  public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";
  private static final String CAST_NAME = "com.mivalio.express.action.broadcast";
  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Both the action and the "author" extra must match, and any other broadcast is ignored;
      // calling equals on the constant means a missing extra compares false instead of throwing.
      if (intent.getAction().equals(CAST_NAME)
          && BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH.equals(intent.getStringExtra("author")))
      {
        mPullToRefreshListView.autoRefresh();

      }
    }
  };

  @SuppressWarnings("deprecation")
  @Override
  protected void init()
  {
    mContext = getActivity();
    // Read once here and sent with every request; it is null when nothing is stored under "token"
    // in the "express" preferences.
    token = mContext.getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(CAST_NAME);
    // Registered on the activity context, so onDestroy must unregister it from that same context.
    mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    ll_data_null = (LinearLayout) findViewById(R.id.ll_data_null);
    findViewById(R.id.bt_confirm_order).setOnClickListener(this);
    // BOTH enables pulling from the top (reload) and from the bottom (next page), and onRefresh
    // tells the two apart by the current mode.
    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    initEvent();

    mDynamicItems = new ArrayList<DynamicItem>();

    mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
    {
      @Override
      public void onLastItemVisible()
      {
      }
    });
    actualListView = mPullToRefreshListView.getRefreshableView();
    registerForContextMenu(actualListView);
    // On the first load the cursor is empty and isNew is true, so the response builds the adapter
    // and chooses between the list and the empty view.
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
        String label = DateUtils.formatDateTime(mContext,
            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (PullToRefreshBase.Mode.PULL_FROM_START == mPullToRefreshListView.getCurrentMode())
        {
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setRefreshingLabel("正在刷新数据中...");
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setPullLabel("下拉刷新...");
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setReleaseLabel("松开自动刷新");
          // Resetting lastId to empty makes the request ask for the first page again, and isNew
          // true replaces the adapter instead of appending to it.
          mDynamicItems.clear();
          lastId = "";
          isMore = true;
          getDynamicList(lastId, true);
        }
        else if (PullToRefreshBase.Mode.PULL_FROM_END == mPullToRefreshListView.getCurrentMode())
        {
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setPullLabel("上拉刷新...");
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setRefreshingLabel("正在为你加载更多内容...");
          mPullToRefreshListView.getLoadingLayoutProxy()
              .setReleaseLabel("松开自动刷新...");
          // Sends the current cursor, and isNew false makes the response append to the existing
          // adapter.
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
        mPullToRefreshListView.autoRefresh();
        break;
      default:
        break;
    }
  }

  /**
   * 获取朋友动态列表
   */
  private void getDynamicList(final String newsLastId, final boolean isNew)
  {
    // Clearing first keeps an earlier page's items out of this one, so the lastId lookup below
    // indexes only this response.
    if (SourceDateList != null && SourceDateList.size() > 0)
    {
      SourceDateList.clear();
    }
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("r", "dongtai/dtlist");
    params.put("token", token);
    params.put("type", "friend");
    params.put("limit", "10");
    params.put("lastid", newsLastId);
    BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params,
        new BDListener<String>()
        {

          @Override
          public void onErrorResponse(VolleyError error)
          {
            // On a network error only the refresh indicator is closed; the list, cursor and
            // adapter stay as they were.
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
              // getJSONArray throws when "data" is missing, so even a response with a code other
              // than "1" needs that key or it ends in the failure toast below.
              JSONArray hotjson = obj.getJSONArray("data");
              // Only code "1" is processed; any other code leaves the list untouched and shows no
              // message.
              if (code != null && "1".equals(code))
              {
                // An empty page on a pull-up changes nothing: lastId keeps its value. On the first
                // load or a reload it builds the empty adapter and shows the empty view.
                if (hotjson != null && (hotjson.length() > 0 || isNew))
                {
                  for (int i = 0; i < hotjson.length(); i++)
                  {
                    DynamicItem mDynamicItem = new DynamicItem();

                    JSONObject Json = hotjson.getJSONObject(i);

                    // getString and getInt throw on any missing key, so one incomplete item aborts
                    // the whole page before the adapter is updated.
                    String id = Json.getString("id");
                    String userId = Json.getString("user_id");
                    String createTime = Json.getString("create_on");
                    String content = Json.getString("content");
                    String zancount = Json.getString("zancount");
                    String plcount = Json.getString("plcount");
                    String status = Json.getString("status");
                    int zan = Json.getInt("yizan");

                    JSONArray imageUrlList = Json.getJSONArray("images");
                    // Each item gets a new list, so every DynamicItem owns its own image URLs;
                    // URLS.HEAD is prefixed to each returned path.
                    hotImagesList = new ArrayList<String>();
                    if (imageUrlList != null && imageUrlList.length() > 0)
                    {
                      for (int j = 0; j < imageUrlList.length(); j++)
                      {
                        hotImagesList.add(URLS.HEAD + imageUrlList.getString(j));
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
                    // 每条动态使用自己的评论列表
                    mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
                    if (commentsJson != null && commentsJson.length() > 0)
                    {
                      for (int k = 0; k < commentsJson.length(); k++)
                      {
                        DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
                        JSONObject commentItemJson = commentsJson.getJSONObject(k);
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
                  if (hotjson.length() > 0)
                  {
                    // Index length minus one is the last item of this page because the list was
                    // cleared before the request; for example, ten items give index 9.
                    lastId = SourceDateList.get(hotjson.length() - 1).getId();
                  }
                  // Appends only for a pull-up when an adapter already exists; a first load or a
                  // reload builds a new adapter over SourceDateList.
                  if (mAdapter != null && !isNew)
                  {
                    mAdapter.addDatas(SourceDateList);
                  }
                  else
                  {
                    mAdapter = new MyDynamicAdapter(mContext, SourceDateList);
                    actualListView.setAdapter(mAdapter);


                    // Visibility is decided only when the adapter is rebuilt, so appending a page
                    // never switches to the empty view.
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


                }

              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
              // Any parse failure, including one missing key in a single item, ends here with a
              // failure toast; the refresh indicator was already closed above.
              ToastUtil.doToast(mContext, "获取数据失败", false);
            }
          }

        });
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registration in init; without it the receiver would stay registered after the
    // fragment is destroyed.
    mContext.unregisterReceiver(mBroadcastReceiver);
  }


}
