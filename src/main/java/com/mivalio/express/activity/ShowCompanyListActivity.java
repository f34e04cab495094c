package com.mivalio.express.activity;

public class ShowCompanyListActivity extends BaseActivity {
}
