// Stand-in for the Easemob (环信) chat SDK: a chat event, which only names its kind here.
package com.easemob;

public class EMNotifierEvent {
	/**
	 * Only the new-message kind is defined here, unlike Easemob's Event enum, which has other
	 * event kinds as well.
	 */
	public enum Event {
		EventNewMessage
	}

	private final Event event;

	public EMNotifierEvent(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}
}
