/*
 * Holds either an event key or a subscribe and publish key pair. Each constructor fills one group
 * and leaves the other fields null.
 */
package utils;

/**
 * Kept in SharedPreferences (Gson): the event key ("EVENT_DATA") or the client's messaging keys
 * ("PUBNUB_KEYS").
 */
public class PubnubInfo {

	/**
	 * Gson stores the fields under these names, so renaming one changes the stored JSON and loses
	 * values saved earlier.
	 */
	String eventkey;
	String subscribeKey;
	String publishKey;

	public PubnubInfo(String eventKey) {
		this.eventkey = eventKey;
	}

	public PubnubInfo(String subscribeKey, String publishKey) {
		this.subscribeKey = subscribeKey;
		this.publishKey = publishKey;
	}

	public String getEventkey() {
		return eventkey;
	}

	public String getSubscribeKey() {
		return subscribeKey;
	}

	public String getPublishKey() {
		return publishKey;
	}
}
