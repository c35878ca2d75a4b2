package com.ralbedor.service.Servier;

/**
 * Reply of a DaoZhenService request: the body and the request's tag, or null and -1 when the
 * request failed.
 */
public interface ServiceCallBack {
	/**
	 * Runs on a background thread. Views must be touched only after posting to the main thread.
	 */
	void onCallBack(String returnValue, int tag);
}
