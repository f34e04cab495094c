/*
 * Shows a list of generated placeholder messages in an XListView, five per batch, with
 * pull-to-refresh and load-more each completed after a two-second delay posted on a Handler.
 * geneItems numbers messages from the start counter, so a refresh restarts the numbering and
 * load-more continues it.
 */
package com.mivalio.express.fragment;

import android.os.Handler;
import android.view.View;

import com.mivalio.express.R;
import com.mivalio.express.adapter.DirectMsgAdapter;
import com.mivalio.express.model.DirectMsgItem;
import com.mivalio.express.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class GiveMeMsgFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener
{
  private List<DirectMsgItem> items = new ArrayList<DirectMsgItem>();
  private XListView mListView;
  private DirectMsgAdapter mAdapter;
  private Handler mHandler;
  private int start = 0;
  /**
   * Static, so the count persists across fragment instances; the first refresh sets start to 1,
   * which gives labels 2 to 6.
   */
  private static int refreshCnt = 0;

  @Override
  protected void init()
  {
    geneItems();
    mListView = (XListView) findViewById(R.id.xListView);
    mListView.setPullLoadEnable(true);
    mAdapter = new DirectMsgAdapter(getActivity(),items);
    mListView.setAdapter(mAdapter);
    mListView.setXListViewListener(this);
    mHandler = new Handler();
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

  private void geneItems()
  {
    for (int i = 0; i != 5; ++i)
    {
      DirectMsgItem mDirectMsgItem = new DirectMsgItem();
      // Pre-increment: with start at 0 the first batch is numbered 1 to 5, and a following
      // load-more 6 to 10.
      mDirectMsgItem.setContent("美女，你节操掉了->"+(++start));
      items.add(mDirectMsgItem);
    }
  }

  private void onLoad()
  {
    // Both indicators are stopped because refresh and load-more both finish here.
    mListView.stopRefresh();
    mListView.stopLoadMore();
    mListView.setRefreshTime("刚刚");
  }

  @Override
  public void onRefresh()
  {
    mHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        start = ++refreshCnt;
        items.clear();
        geneItems();
        mAdapter = new DirectMsgAdapter(getActivity(),items);
        mListView.setAdapter(mAdapter);
        onLoad();
      }
    }, 2000);
  }

  @Override
  public void onLoadMore()
  {
    mHandler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        geneItems();
        mAdapter.notifyDataSetChanged();
        onLoad();
      }
    }, 2000);
  }
}
