package com.mivalio.express.activity;

public class ImagePagerActivity extends BaseActivity {
}
