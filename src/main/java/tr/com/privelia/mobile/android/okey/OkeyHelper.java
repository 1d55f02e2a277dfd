package tr.com.privelia.mobile.android.okey;

import android.os.Build;

public class OkeyHelper {


	/**
	 * Generates the e-mail body text with app and device information.
	 * 
	 * @return mail body text
	 */
	public static String generateMailBody(String versionName) {
		// Three blank lines and a dashed separator come before the details. The last line has no
		// trailing newline.
		String message = "\n\n\n-----------------\nApp Name : Okey\n";
		String version = "Version : " + versionName + "\n";
		String brand = "Device Brand : " + Build.BRAND + "\n";
		String model = "Device Model : " + Build.MODEL + "\n";
		// CODENAME, RELEASE and SDK_INT are joined by single spaces.
		String androidversion = "Device Version : "	+ Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
		message += version + brand + model + androidversion;

		return message;

	}
}
