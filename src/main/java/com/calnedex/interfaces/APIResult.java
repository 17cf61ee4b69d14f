package com.calnedex.interfaces;

/**
 * Answer of a service call, always delivered on the main thread: on success the response body,
 * otherwise a message that can be shown to the user.
 */
public interface APIResult {

	public void getResult(boolean isSuccess, String result);
}
