/*
 * Pairs a comment text with an array of supporting strings.
 */
package tr.com.privelia.mobile.android.okey.engine;

public class Comment {

	String comment;
	String[] support;

	public Comment(String comment, String[] source) {
		this.comment = comment;
		this.support = source;
	}	
}
