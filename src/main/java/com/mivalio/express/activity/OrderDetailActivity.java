package com.mivalio.express.activity;

public class OrderDetailActivity extends BaseActivity {
}
