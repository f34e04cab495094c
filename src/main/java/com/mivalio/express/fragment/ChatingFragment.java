package com.mivalio.express.fragment;

import com.easemob.easeui.ui.EaseChatFragment;

public class ChatingFragment extends EaseChatFragment {
}
