/*
 * Writes the given SharedPreferences straight into the activity's prefs field, and later calls
 * overwrite it.
 */
package app.feedback.inject;

import android.content.SharedPreferences;

import com.galmelor.ski.app.view.feedback.FeedbackMainActivity;

public final class FeedbackMainActivityInjector {

	public static void injectSharedPreferences(FeedbackMainActivity act, SharedPreferences data){
		act.prefs = data;
	}
	
}
