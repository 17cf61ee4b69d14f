// Stand-in for the PubNub client's callback (PubNub's network cannot be had here): the hub in Pubnub
// calls these; callers override what they need.
package com.pubnub.api;

public abstract class Callback {
	public abstract void successCallback(String channel, Object message);

	public void errorCallback(String channel, PubnubError error) {
	}

	public void reconnectCallback(String channel, Object message) {
	}

	public void disconnectCallback(String channel, Object message) {
	}
}
