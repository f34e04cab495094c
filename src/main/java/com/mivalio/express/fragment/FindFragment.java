/*
 * Serves as the entry screen for the discover section, with two tappable rows. One opens the post
 * feed activity FindDynamicActivityTwo and the other opens FindNewsActivity. Both are started with
 * plain intents that carry no extras.
 */
package com.mivalio.express.fragment;

import android.content.Intent;
import android.view.View;

import com.mivalio.express.R;
import com.mivalio.express.activity.FindDynamicActivityTwo;
import com.mivalio.express.activity.FindNewsActivity;

public class FindFragment extends BaseFragment implements View.OnClickListener
{

	@Override
	protected void init()
	{
		findViewById(R.id.ll_find_dynamic).setOnClickListener(this);
		findViewById(R.id.ll_find_news).setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected int getContextView()
	{
		return R.layout.frag_find;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_find_dynamic:
			startActivity(new Intent(getActivity(), FindDynamicActivityTwo.class));
			break;

		case R.id.ll_find_news:
			startActivity(new Intent(getActivity(), FindNewsActivity.class));
			break;

		}

	}

}
