package com.mivalio.express.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalio.express.weight.NetLoadingDailog;

/**
 * <p>功能描述</p>
 * <p>Fragment基类：布局由getContextView给出，视图建好后调用init</p>
 */
public abstract class BaseFragment extends Fragment {
	private View mView;
	private NetLoadingDailog dlgLoad;

	protected abstract void init();

	protected abstract int getContextView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getContextView(), container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected void showCustomDialog(String msg) {
		if (dlgLoad == null) {
			dlgLoad = new NetLoadingDailog(getActivity());
		}
		dlgLoad.loading(msg);
	}

	protected void dismissCustomDialog() {
		if (dlgLoad != null) {
			dlgLoad.dismissDialog();
		}
	}
}
