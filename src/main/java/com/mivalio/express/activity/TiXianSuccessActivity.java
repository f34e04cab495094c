package com.mivalio.express.activity;

public class TiXianSuccessActivity extends BaseActivity {
}
