package com.mivalio.express.adapter;

import android.content.Context;

import com.mivalio.express.R;

import java.util.List;

/**
 * 个人详情最近动态图片adapter
 */
public class PersonalDetailGridViewAdapter extends MainGridViewAdapter {

	public PersonalDetailGridViewAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_personal_detail_grid);
	}
}
