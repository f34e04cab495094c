/*
 * Single-image viewer that steps through the URL array passed in the intent, starting at
 * image_index, which defaults to 0. index is the only state: the prev and next buttons move it,
 * and show reloads the image and the position label.
 */
package com.mivalio.express.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivalio.express.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图：调用者给出图片地址数组"images"和起始位置"image_index"，上一张/下一张翻看
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
	private String[] images;
	private int index;
	private ImageView iv_image;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		init();
	}

	private void init() {
		images = getIntent().getStringArrayExtra("images");
		index = getIntent().getIntExtra("image_index", 0);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_index = (TextView) findViewById(R.id.tv_index);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_prev).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_prev:
			// At the first or last image the button does nothing, which keeps index between 0 and
			// length-1.
			if (index > 0) {
				index--;
				show();
			}
			break;
		case R.id.btn_next:
			if (index < images.length - 1) {
				index++;
				show();
			}
			break;
		}
	}

	private void show() {
		ImageLoader.getInstance().displayImage(images[index], iv_image);
		// The label counts from 1: index 0 of 5 images shows 1/5.
		tv_index.setText((index + 1) + "/" + images.length);
	}
}
