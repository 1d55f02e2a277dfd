// Stand-in for Play services' PendingResult: the result of a call to a sign-in service that is never
// signed in. It never answers, so a registered callback is never called.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

	public void setResultCallback(ResultCallback<? super R> callback) {
	}
}
