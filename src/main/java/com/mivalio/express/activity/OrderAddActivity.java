package com.mivalio.express.activity;

public class OrderAddActivity extends BaseActivity {
}
