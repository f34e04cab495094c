// Stand-in for the Easemob (环信) chat SDK: the listener type for chat events.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
