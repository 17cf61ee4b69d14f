// Stand-in for the PubNub client's exception (PubNub's network cannot be had here).
package com.pubnub.api;

public class PubnubException extends Exception {
	private final PubnubError error;

	public PubnubException(PubnubError error) {
		super(error.toString());
		this.error = error;
	}

	public PubnubError getPubnubError() {
		return error;
	}
}
