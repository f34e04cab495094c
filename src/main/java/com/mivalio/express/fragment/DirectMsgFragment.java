/*
 * Shows a pull-to-refresh list of notices for the logged-in user and opens a notice's detail
 * screen when a row is tapped. init reads the saved token and makes the first request through
 * getListParams, and each pull-down repeats that request after a 2-second delay. Each successful
 * response replaces two parallel lists: adaptList holds the display strings and ids holds the
 * matching record ids. onItemClick maps the tapped row's position back into ids.
 */
package com.mivalio.express.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.activity.MyDynamicDetailActivity;
import com.mivalio.express.adapter.PinglunDongtaiAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectMsgFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener
{
	private XListView mListView;
	private Handler mHandler;
	private String token;
	private int start = 0;
	private List<String> adaptList = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	private static int refreshCnt = 0;


	@Override
	protected void init()
	{
		mListView = (XListView)findViewById(R.id.xListView);
		mListView.setOnItemClickListener(this);
		// The token comes from the "express" preferences file and is null when none is saved. It
		// is put into every request's parameters unchanged.
		token = getActivity().getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		// No paging parameters are ever sent, so every request fetches the whole list and each
		// response replaces what is shown.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		getListParams();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected int getContextView()
	{
		return R.layout.frag_direct_msg;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		}
	}

	/**
	 * Resets both the header and the footer states, and stamps the header with the fixed label
	 * "just now" rather than a clock time.
	 */
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh()
	{
		// After the delay, the request starts and onLoad runs straight away, so the refresh header
		// closes before the reply arrives. The loading dialog shown by getListParams covers the
		// wait.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getListParams();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore()
	{
		// Only closes the footer and fetches nothing, which matches the pull-load that init
		// disables.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Shows a loading dialog, which both callbacks dismiss, then requests the route
	 * "dongtai/dttzlist" with the token.
	 */
	private void getListParams()
	{
		showCustomDialog("数据加载中...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "dongtai/dttzlist");
		params.put("token", token);
		BDVolleyHttp.getString(URLS.HOTDONGTAIDETAIL, params, new BDListener<String>()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response)
			{
				dismissCustomDialog();
				try
				{
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// "data" is read before "code" is checked, so a reply without a data array
					// falls into the catch and shows the failure toast whatever its code.
					JSONArray paramArrays = obj.getJSONArray("data");
					if (code != null && "1".equals(code))
					{
						// Both lists are cleared together and filled in the same loop, so index i
						// of ids always belongs to the row shown at index i of adaptList.
						adaptList.clear();
						ids.clear();
						if(paramArrays != null && paramArrays.length() > 0){
							for(int j = 0;j < paramArrays.length();j++){
								JSONObject item = paramArrays.getJSONObject(j);
								JSONObject innerItem = item.optJSONObject("from_user");
								String content;
								if(innerItem != null){
									// When a sender object is present, the row text is the
									// sender's nickname followed directly by the content, with no
									// separator.
									content = innerItem.getString("nickname") + item.getString("content");
									
								}else{
									content = item.getString("content");
								}
								// The creation time and the text are joined by the literal marker
								// "&**&" into one string per row.
								String itemStr = item.getString("create_on") + "&**&" + content;
								adaptList.add(itemStr);
								ids.add(item.getString("dongtai_id"));
							}
						}
						// No new adapter is set when the response has no rows and no list is shown yet.
						if(adaptList.size() > 0 || mListView.getAdapter() != null){
							PinglunDongtaiAdapter adapter = new PinglunDongtaiAdapter(getActivity(), 0, adaptList);
							mListView.setAdapter(adapter);
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtil.doToast(getActivity(), "获取数据失败", false);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表第 0 项是下拉刷新头部
		if((position-1) >= 0 && (position-1) < ids.size()){
			// For example, tapping the first data row gives position 1, so ids.get(0) is passed as
			// "dynamicId". Positions past ids.size() are ignored.
			Intent intent = new Intent(getActivity(), MyDynamicDetailActivity.class);
			intent.putExtra("dynamicId", ids.get(position-1));
			getActivity().startActivity(intent);
		}
	}
}
