// Stand-in for AdMob's LoadAdError: why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError {
	private final int code;
	private final String message;
	private final String domain;

	public LoadAdError(int code, String message, String domain) {
		this.code = code;
		this.message = message;
		this.domain = domain;
	}

	public String toString() {
		return domain + " " + code + ": " + message;
	}

	/** The error every load gets here. */
	public static LoadAdError noFill() {
		return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
	}
}
