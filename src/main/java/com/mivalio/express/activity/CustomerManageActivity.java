package com.mivalio.express.activity;

public class CustomerManageActivity extends BaseActivity {
}
