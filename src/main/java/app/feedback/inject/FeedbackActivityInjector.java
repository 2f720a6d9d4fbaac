package app.feedback.inject;

import android.content.SharedPreferences;

import com.galmelor.ski.app.view.feedback.FeedbackActivity;

import app.remote.RemoteDataSource;
import com.google.gson.Gson;

public final class FeedbackActivityInjector {

	/**
	 * Assigns the data source to remoteDataSource.
	 */
	public static void injectRemoteDataSource(FeedbackActivity act, RemoteDataSource data){
		act.remoteDataSource = data;
	}

	/**
	 * Stores the Gson; repeated calls overwrite the field.
	 */
	public static void injectGson(FeedbackActivity act, Gson data){
		act.gson = data;
	}

	public static void injectSharedPreferences(FeedbackActivity activity, SharedPreferences preferences) {
		activity.prefs = preferences;
	}
}
