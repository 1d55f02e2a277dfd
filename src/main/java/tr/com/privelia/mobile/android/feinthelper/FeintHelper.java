/*
 * Adds points to OpenFeint leaderboards and unlocks achievements, doing nothing when no OpenFeint
 * user is signed in. Both score methods fetch the user's stored score asynchronously, add the new
 * points to it and submit the sum, so a leaderboard entry grows as a running total. A failed
 * submit shows a long Toast with the error message. An exception while starting a request is
 * reported to Flurry with the first 250 characters of its stack trace.
 */
package tr.com.privelia.mobile.android.feinthelper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class FeintHelper {
	/**
	 * A startupPoint outside "10", "20", "30", "40" and "50", null included, leaves the
	 * leaderboard null, so nothing is submitted. Example: baseScore 120 with a stored 300 on
	 * LB_20_ID submits 420.
	 */
	public static void submitEndOfGame(final long baseScore,
			String startupPoint, final Context appContext) {
		try {
			if (OpenFeint.getCurrentUser() != null) {
				Leaderboard leaderBoard = null;

				if ("10".equals(startupPoint)) {
					leaderBoard = new Leaderboard(FeintConstants.LB_10_ID);
				} else if ("20".equals(startupPoint)) {
					leaderBoard = new Leaderboard(FeintConstants.LB_20_ID);
				} else if ("30".equals(startupPoint)) {
					leaderBoard = new Leaderboard(FeintConstants.LB_30_ID);
				} else if ("40".equals(startupPoint)) {
					leaderBoard = new Leaderboard(FeintConstants.LB_40_ID);
				} else if ("50".equals(startupPoint)) {
					leaderBoard = new Leaderboard(FeintConstants.LB_50_ID);
				}
				// The anonymous callbacks can only capture a final variable, so the chosen
				// leaderboard is copied here.
				final Leaderboard fLeaderBoard = leaderBoard;

				if (fLeaderBoard != null) {
					fLeaderBoard.getUserScore(OpenFeint.getCurrentUser(),
							new Leaderboard.GetUserScoreCB() {

								@Override
								public void onSuccess(Score score) {
									long newScore = baseScore;
									// A null score means the user has no entry yet, so baseScore
									// alone is submitted.
									if (score != null) {
										newScore += score.score;
									}
									Score highScore = new Score(newScore, null);
									highScore.submitTo(fLeaderBoard,
											new Score.SubmitToCB() {

												// Success needs no action, whether or not the sum is
												// a new high score.
												@Override
												public void onSuccess(
														boolean newHighScore) {

												}

												@Override
												public void onFailure(
														String exceptionMessage) {
													Toast.makeText(appContext,
															exceptionMessage, Toast.LENGTH_LONG).show();

												}
											});
								}

							});
				}
			}
		} catch (Exception e) {
			// OF_ENDOFGAME tells this method's failures apart from the other two in Flurry
			// reports.
			FlurryAgent.onError("OF_ENDOFGAME", Log.getStackTraceString(e)
					.substring(0, 250), "Okey");
		}
	}

	/**
	 * Always targets LB_TEST_ID and adds multiplier to the stored total. For example, multiplier 3
	 * on a stored 10 submits 13.
	 */
	public static void submitEndOfHand(long multiplier,
			final Context appContext) {
		try {
			if (OpenFeint.getCurrentUser() != null) {
				final Leaderboard leaderBoard = new Leaderboard(
						FeintConstants.LB_TEST_ID);
				// 1L * multiplier equals multiplier; it is held in a final local so the callback
				// can capture it.
				final long base = 1L * multiplier;

				leaderBoard.getUserScore(OpenFeint.getCurrentUser(),
						new Leaderboard.GetUserScoreCB() {

							@Override
							public void onSuccess(Score score) {
								long newScore = base;
								if (score != null) {
									newScore = score.score + base;
								}
								Score highScore = new Score(newScore, null);
								highScore.submitTo(leaderBoard,
										new Score.SubmitToCB() {

											@Override
											public void onSuccess(
													boolean newHighScore) {

											}

											@Override
											public void onFailure(
													String exceptionMessage) {
												Toast
														.makeText(appContext,
																exceptionMessage,
																Toast.LENGTH_LONG).show();

											}
										});
							}

						});
			}
		} catch (Exception e) {
			FlurryAgent.onError("OF_ENDOFHAND", Log.getStackTraceString(e)
					.substring(0, 250), "Okey");
		}
	}

	/**
	 * Unlocks achId for the signed-in user; the callback ignores whether the unlock is new.
	 */
	public static void unlockAchievement(String achId) {
		try {
			if (OpenFeint.getCurrentUser() != null) {
				Achievement ach = new Achievement(achId);
				ach.unlock(new Achievement.UnlockCB() {

					@Override
					public void onSuccess(boolean newUnlock) {

					}
				});
			}
		} catch (Exception e) {
			FlurryAgent.onError("OF_UNLOCKACH", Log.getStackTraceString(e)
					.substring(0, 250), "Okey");
		}
	}
}
