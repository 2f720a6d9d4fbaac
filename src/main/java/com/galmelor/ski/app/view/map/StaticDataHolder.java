/*
 * Process-wide static store shared between the Android app and a Unity map view. App code sets
 * JSON strings, area identity and display options, and the Unity side reads them through the
 * getters, several of which log the value they return. Fields are volatile so a write on one
 * thread is seen by reads on another. Calls also go the other way: Unity-triggered methods start
 * MainActivityNew or post tab and POI events on its bus. These methods find the activities through
 * weak references, so the holder never keeps an activity alive.
 */
package com.galmelor.ski.app.view.map;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galmelor.ski.app.MainActivityNew;
import com.galmelor.ski.app.R;
import com.galmelor.ski.app.SkiApp;
import com.galmelor.ski.view.UnityPlayerActivity;

import app.events.TabRequestedEvent;
import app.events.PoiSelectedEvent;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;

public class StaticDataHolder {
	private static volatile String localizedStringsJson;
	private static volatile String areaJson;
	private static volatile String areaJsonHash;
	private static volatile String lastAreaId;
	private static volatile String lastAreaName;
	private static volatile int dataVersion;

	/**
	 * Weak references let the activities be garbage-collected while this class still points at
	 * them, so each use must check get() for null.
	 */
	private static volatile WeakReference<MainActivityNew> mainActivity;
	private static volatile WeakReference<UnityPlayerActivity> gameActivity;

	private static volatile String picturesJson;
	/**
	 * These defaults apply until the matching setters run; for example, getCutoffDurationInMinutes
	 * returns 240 if setCutoffDurationInMinutes was never called.
	 */
	private static volatile int maxEntryPointHighlightRadius = 300;
	private static volatile int replayAnimationDuration = 6;
	private static volatile boolean showReplayButton = true;
	private static volatile int cutoffDurationInMinutes = 240;
	private static volatile boolean disableAllPois = false;
	private static volatile boolean disableLiftPlates = false;

	// User information
	private static volatile String distanceForCappingJson;
	private static volatile String friendLocationJson;
	private static volatile String latestLocationJson;
	private static volatile Set<String> friendsOnMap;

	// Commands for Unity to consume
	private static volatile String commandJson = "";


	public static void setLatestAreaId(String id) {
		lastAreaId = id;
	}

	public static void setLatestAreaName(String name) {
		lastAreaName = name;
	}

	public static String getLatestAreaId() {
		return lastAreaId;
	}

	public static String getLatestAreaName() {
		return lastAreaName;
	}

	public static String getLocalizedStringsJson() {
		return localizedStringsJson;
	}

	public static void setLocalizedStringsJson(String localizedStringsJson) {
		StaticDataHolder.localizedStringsJson = localizedStringsJson;
	}

	public static String getAreaJson() {
		return areaJson;
	}

	/**
	 * Stores the given set itself, not a copy, so later changes by the caller show up here.
	 */
	public static void setFriendsOnMap(Set<String> friendsOnMap) {
		Logger.debug("setFriendsOnMap: " + friendsOnMap);
		StaticDataHolder.friendsOnMap = friendsOnMap;
	}

	public static Set<String> getFriendsOnMap() {
		return friendsOnMap;
	}

	public static void setAreaJson(String areaJson) {
		StaticDataHolder.areaJson = areaJson;
		Logger.debug("setAreaJson: " + areaJson);
	}

	public static String getAreaJsonHash() {
		return areaJsonHash;
	}

	public static void setAreaJsonHash(String areaJsonHash) {
		StaticDataHolder.areaJsonHash = areaJsonHash;
	}

	public static void setMainActivity(MainActivityNew activity) {
		StaticDataHolder.mainActivity = new WeakReference<>(activity);
	}

	public static void setGameActivity(UnityPlayerActivity activity) {
		StaticDataHolder.gameActivity = new WeakReference<>(activity);
	}

	/**
	 * Always returns an empty string; the effect is starting MainActivityNew.
	 */
	public static String backClickedOnMap() {
		Activity activity = gameActivity == null ? null : gameActivity.get();
		if (activity != null) {
			activity.startActivity(new Intent(activity.getApplicationContext(), MainActivityNew.class));
		} else {
			// With no live game activity, the start goes through the application context, which
			// Android allows only with FLAG_ACTIVITY_NEW_TASK.
			Intent startIntent = new Intent(SkiApp.instance.getApplicationContext(), MainActivityNew.class);
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			SkiApp.instance.startActivity(startIntent);
		}
		return "";
	}

	public static String doLog(String message) {
		Logger.info(message);
		return "";
	}

	public static void unityToMobileApp(String poiId, String poiType, boolean toBooking) {
		Logger.debug("unityToMobileApp(id = " + poiId + ", type = " + poiType + ", toBooking = " + toBooking + ")");
		// Requires setMainActivity to have run earlier, since the mainActivity reference itself is
		// read directly; if the activity has been collected, nothing is posted.
		MainActivityNew activity = StaticDataHolder.mainActivity.get();
		if (activity != null) {
			// The home tab is requested before the POI selection is posted, so the selection event
			// follows the tab switch request on the bus.
			activity.bus.post(new TabRequestedEvent(R.id.navigation_home));
			activity.bus.post(new PoiSelectedEvent(poiId, poiType, toBooking));
		}
	}

	/**
	 * Same flow as unityToMobileApp, with type "webcam" and toBooking false.
	 */
	public static void unityToShowWebcam(String id) {
		Logger.debug("unityToShowWebcam(id = " + id + ")");
		MainActivityNew activity = StaticDataHolder.mainActivity.get();
		if (activity != null) {
			activity.bus.post(new TabRequestedEvent(R.id.navigation_home));
			activity.bus.post(new PoiSelectedEvent(id, "webcam", false));
		}
	}

	public static String mapCrashed(String cause, String stackTrace) {
		// Sends the combined cause and trace to Crashlytics as a log line and to the app log; it
		// records no exception object.
		String detailedLog = "Map crash detected: " + cause + " - trace - " + stackTrace;
		FirebaseCrashlytics.getInstance().log(detailedLog);
		Logger.error(detailedLog);
		return "";
	}

	public static int getVersion() {
		return dataVersion;
	}

	public static void newVersion() {
		dataVersion++;
	}

	/**
	 * Clears friend locations, pictures and the pending command, and keeps area data, latest
	 * location and friendsOnMap. commandJson becomes null here rather than empty, so the next
	 * getAndClearCommandJson returns null.
	 */
	public static void clearUserData() {
		friendLocationJson = null;
		picturesJson = null;
		commandJson = null;
	}

	public static void setPicturesJson(String json) {
		picturesJson = json;
	}

	public static String getPicturesJson() {
		return picturesJson;
	}

	public static String getDistanceForCappingJson() {
		return distanceForCappingJson;
	}

	public static void setFriendsLocationJson(String json) {
		Logger.debug("setFriendsLocationJson: " + json);
		friendLocationJson = json;
	}

	public static String getFriendsLocationJson() {
		return friendLocationJson;
	}

	public static void setLatestLocationJson(String json) {
		Logger.info("set my loc for unity: " + json);
		StaticDataHolder.latestLocationJson = json;
	}

	public static String getLatestLocationJson() {
		return latestLocationJson;
	}

	public static void setCommandJson(String json) {
		commandJson = json;
	}

	/**
	 * Read-then-reset: returns the pending command and leaves the empty string, so a second call
	 * with no setCommandJson in between returns empty.
	 */
	public static String getAndClearCommandJson() {
		String command = commandJson;
		commandJson = "";
		return command;
	}

	public static int getDistanceForCapping() {
		// Returns a fixed 350; distanceForCappingJson plays no part in it.
		int ret = 350;
		Logger.debug("Returning distanceForCapping = " + ret + " to Unity");
		return ret;
	}

	public static int getMaxEntryPointHighlightRadius() {
		Logger.debug("Returning maxEntryPointHighlightRadius = " + maxEntryPointHighlightRadius + " to Unity");
		return maxEntryPointHighlightRadius;
	}

	public static int getCutoffDurationInMinutes() {
		Logger.debug("Returning cutoffDurationInMinutes = " + cutoffDurationInMinutes + " to Unity");
		return cutoffDurationInMinutes;
	}

	public static int getReplayAnimationDuration() {
		return replayAnimationDuration;
	}

	public static void setReplayAnimationDuration(int replayAnimationDuration) {
		StaticDataHolder.replayAnimationDuration = replayAnimationDuration;
	}

	public static boolean getShowReplayButton() {
		Logger.debug("Returning showReplayButton = " + showReplayButton + " to Unity");
		return showReplayButton;
	}

	public static boolean getDisableAllPois() {
		Logger.debug("Returning disableAllPois = " + disableAllPois + " to Unity");
		return disableAllPois;
	}

	public static boolean getDisableLiftPlates() {
		Logger.debug("Returning disableLiftPlates = " + disableLiftPlates + " to Unity");
		return disableLiftPlates;
	}

	public static void setShowReplayButton(boolean showReplayButton) {
		StaticDataHolder.showReplayButton = showReplayButton;
	}

	public static void setCutoffDurationInMinutes(int cutoffDurationInMinutes) {
		StaticDataHolder.cutoffDurationInMinutes = cutoffDurationInMinutes;
	}

	public static void setMaxEntryPointHighlightRadius(int maxEntryPointHighlightRadius) {
		StaticDataHolder.maxEntryPointHighlightRadius = maxEntryPointHighlightRadius;
	}

	public static void setDisableAllPois(boolean disableAllPois) {
		StaticDataHolder.disableAllPois = disableAllPois;
	}

	public static void setDisableLiftPlates(boolean disableLiftPlates) {
		StaticDataHolder.disableLiftPlates = disableLiftPlates;
	}
}
