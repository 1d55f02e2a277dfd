// Stand-in for AdMob's AdRequest: a request that no ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {
	/** The error code of a load that no ad filled. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
