// Stand-in for Play services' SignInButton: a plain button for layouts; clicks go to the app's
// own listener, which starts the (never successful) sign-in.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}
}
