/*
 * Shows system notification messages in a pull-to-refresh XListView. init reads the token, turns
 * pull refresh on and load-more off, and requests the list with GET. Each successful response
 * rebuilds adaptList as joined time/content strings and sets a new adapter. Pull refresh waits two
 * seconds, sends the request again, and stops the refresh indicator straight away instead of
 * waiting for the reply.
 */
package com.mivalio.express.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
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

public class SystemMsgFragment extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener{

	private XListView mListView;
	private Handler mHandler;
	private int start = 0;
	private static int refreshCnt = 0;
	/**
	 * This one list is cleared and refilled on each response with code "1", and each new adapter
	 * is given it.
	 */
	private List<String> adaptList = new ArrayList<String>();
	private String token;
	@Override
	protected void init() {
		mListView=(XListView)findViewById(R.id.xListView);
		token = getActivity().getSharedPreferences("express", Activity.MODE_PRIVATE)
		.getString("token", null);
		// Because load-more is off, onLoadMore does nothing except stop its indicator after the
		// delay.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		getListParams();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected int getContextView() {
		return R.layout.frag_direct_msg;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_send_sms:
			break;

		default:
			break;
		}
	}

	   /**
	    * Ends both pull animations and sets the refresh-time label to the fixed text "刚刚".
	    */
	   private void onLoad() {
		 mListView.stopRefresh();
		 mListView.stopLoadMore();
		 mListView.setRefreshTime("刚刚");
	    }
	 @Override
	 public void onRefresh() {
		 // The Handler created in init runs this on the main thread after 2000 ms.
		 mHandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 getListParams();
				 // onLoad runs right after the request is sent, so the indicator stops before the
				 // response has arrived.
				 onLoad();
			 }
		 }, 2000);

	 }

	 @Override
	 public void onLoadMore() {
		 mHandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 onLoad();
			 }
		 }, 2000);
	 }
	 /**
	  * Shows a loading dialog, then sends a GET carrying the route "notify/systemmsg" and the
	  * token. Both callbacks close the dialog, and both network errors and parse failures show the
	  * failure toast.
	  */
	 private void getListParams(){
			showCustomDialog("数据加载中...");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("r", "notify/systemmsg");
			params.put("token", token);

			// 设置请求参数
			BDVolleyHttp.getString(URLS.HOTDONGTAIDETAIL, params,
					new BDListener<String>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissCustomDialog();
							ToastUtil.doToast(getActivity(), "获取数据失败", false);
						}

						@Override
						public void onResponse(String response) {
							dismissCustomDialog();
							try {
								JSONObject obj = new JSONObject(response);
								String code = obj.optString("code");
								// A missing "data" array throws here, before code is checked, and
								// is handled by the catch below.
								JSONArray paramArrays = obj.getJSONArray("data");
								if (code != null && "1".equals(code)) {

									String reply = null, item = null, createTime = null;
									JSONObject subObj = null;
									adaptList.clear();
									if(paramArrays != null && paramArrays.length() > 0){
										for(int j = 0; j < paramArrays.length(); j++){
											subObj = paramArrays.getJSONObject(j);
											createTime = subObj.getString("create_on");
											reply = subObj.getString("content");
											// Joins time and content with the separator "&**&";
											// for example, "t" and "c" become "t&**&c".
											item = createTime +"&**&"+reply;
											adaptList.add(item);
										}
									}
									
									// An empty result sets no new adapter while no list is shown yet.
									if(adaptList.size() > 0 || mListView.getAdapter() != null){
										PinglunDongtaiAdapter adapter = new PinglunDongtaiAdapter(getActivity(), 1, adaptList);
										mListView.setAdapter(adapter);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.doToast(getActivity(), "获取数据失败", false);
							}
						}
					});
		}
	

}
