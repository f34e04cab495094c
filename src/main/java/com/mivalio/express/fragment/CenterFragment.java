package com.mivalio.express.fragment;

public class CenterFragment extends BaseFragment {
	@Override
	protected void init() {
	}

	@Override
	protected int getContextView() {
		return 0;
	}
}
