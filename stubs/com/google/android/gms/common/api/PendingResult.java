// Stand-in for Play services' PendingResult: the result of a call to a sign-in service that is never
// signed in. It never answers, so a registered callback is kept and never called.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private ResultCallback<? super R> callback;

	public void setResultCallback(ResultCallback<? super R> callback) {
		this.callback = callback;
	}
}
