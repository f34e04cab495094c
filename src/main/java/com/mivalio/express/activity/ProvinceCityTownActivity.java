package com.mivalio.express.activity;

public class ProvinceCityTownActivity extends BaseActivity {
}
