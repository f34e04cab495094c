package com.mivalio.express.activity;

public class QueryExpressActivity extends BaseActivity {
}
