package com.mivalio.express.activity;

public class ShowResultActivity extends BaseActivity {
}
