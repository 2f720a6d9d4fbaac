/*
 * Turns app data into Gson JSON for the Unity map. Jump commands and the replay-button flag go
 * straight to Unity through UnitySendMessage on the "AppCommunication" object, while area, friend,
 * location, picture and localized-string payloads are only stored in StaticDataHolder.
 * updateFriends limits friends for non-premium users, keeps those whose first trail point lies
 * inside the area bounds, sorts their trails by time and bundles them into one payload. sendArea
 * bumps the StaticDataHolder version only when the area JSON differs from the stored one.
 */
package appstate

import android.content.Context
import app.area2.EntityType
import app.events.FriendsSnapshot
import com.google.gson.Gson
import com.galmelor.ski.api.data.Boundary
import com.galmelor.ski.api.data.Friend
import com.galmelor.ski.api.data.LocalizedRo
import com.galmelor.ski.api.data.compact.CompactArea
import com.galmelor.ski.api.data.unity.UnityArea
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.ro.CommandRo
import com.galmelor.ski.app.remote.ro.FriendLocationRo
import com.galmelor.ski.app.remote.ro.FriendLocationsRo
import com.galmelor.ski.app.remote.ro.FriendTrailRo
import com.galmelor.ski.app.remote.ro.LocationRo
import com.galmelor.ski.app.remote.ro.Position
import com.galmelor.ski.app.remote.ro.UserPictureRo
import com.galmelor.ski.app.remote.ro.UserPicturesRo
import com.galmelor.ski.app.view.map.StaticDataHolder
import com.unity3d.player.UnityPlayer
import logging.Logger

/**
 * Single point of contact for communication with Unity
 */
class UnityBridge(private val appContext: Context, private val gson: Gson) {

	/**
	 * Friends with no entry in the map get a UserPictureRo built from the name alone.
	 */
	private fun buildUserPicture(name: String, pictures: Map<String, String>): UserPictureRo {
		val picture = pictures[name]
		return if (picture != null) UserPictureRo(name, picture) else UserPictureRo(name)
	}

	fun jumpTo(entityId: String, entityType: EntityType) {
		var command: CommandRo? = null

		// Entity types not listed here leave command null, so nothing is sent.
		when (entityType) {
			EntityType.LIFTS ->
				command = CommandRo("jumpToLift", entityId)

			EntityType.SLOPE_GREEN, EntityType.SLOPE_BLUE, EntityType.SLOPE_RED, EntityType.SLOPE_BLACK, EntityType.SLOPE_ROUTE ->
				command = CommandRo("jumpToSlope", entityId)

			EntityType.POI_LODGE, EntityType.POI_WEBCAM, EntityType.POI_PARKING, EntityType.POI_BUSSTOP, EntityType.POI_TRAINSTOP, EntityType.POI_TICKETSHOP, EntityType.POI_RENTAL, EntityType.POI_SCHOOL, EntityType.POI_SNOWPARK, EntityType.POI_TOILET ->
				command = CommandRo("jumpToPoi", entityId)

			EntityType.ENTRIES ->
				command = CommandRo("jumpToEntryPoint", entityId)

			else ->
				command = null
		}

		if (command != null) {
			val commandStr = gson.toJson(command)
			UnityPlayer.UnitySendMessage("AppCommunication", "MsgFromApp_JumpTo", commandStr)
		}
	}

	fun jumpToFriend(friend: Friend) {
		val commandStr = gson.toJson(CommandRo("jumpToFriend", friend.name))
		// Unlike jumpTo, the command is also kept in StaticDataHolder; the friend is identified by
		// name.
		StaticDataHolder.setCommandJson(commandStr)
		UnityPlayer.UnitySendMessage("AppCommunication", "MsgFromApp_JumpTo", commandStr)
	}

	fun sendArea(area: CompactArea, elevationData: String) {
		val unityArea = UnityArea.from(area, elevationData)
		val areaStr = gson.toJson(unityArea)

		// Resending an identical area keeps the current version; only changed content calls
		// newVersion.
		if (areaStr != StaticDataHolder.getAreaJson()) {
			StaticDataHolder.newVersion()
		}

		StaticDataHolder.setAreaJson(areaStr)
		// The hash is the decimal text of String.hashCode of the area JSON.
		StaticDataHolder.setAreaJsonHash("" + areaStr.hashCode())
		StaticDataHolder.setLatestAreaId(area.id)
		StaticDataHolder.setLatestAreaName(area.name)
	}


	class TimeComparator : Comparator<Position> {
		override fun compare(a: Position, b: Position): Int {
			return compareValues(a.time, b.time)
		}
	}


	fun updateFriends(friendsSnapshot: FriendsSnapshot?,
										isPremium: Boolean,
										areaBoundingBox: Boundary) {
		// A null snapshot leaves the previously stored friend data unchanged.
		if (friendsSnapshot == null) return

		var friends = friendsSnapshot.friends

		// list of friends allowed to load entirely
		val allowedFriends: List<Friend> =
				if (isPremium || friends.size <= 1) {
					friends
				} else {
					Logger.debug("user ist not premium, so he's not allowed to see ${friends.size - 1} friend(s)")
					listOf<Friend>(friends.first())
				}

		// filters out friends that don't have any trails at all
		// filters out trails that start outside of the area.
		val withTrailsInArea = ArrayList<Friend>()
		for (friend in allowedFriends) {
			val trail = friend.trail

			var withinArea = false
			if (trail != null && trail.trail.isNotEmpty()) {
				// Only the first point is tested, and a null lat or lon throws here.
				val lat = trail.trail[0].lat!!
				val lon = trail.trail[0].lon!!
				// Comparisons are strict (l < lon < r, b < lat < t), so a point exactly on an edge
				// is excluded: with l = 10 and r = 11, lon = 10 fails.
				withinArea = (areaBoundingBox.l < lon && areaBoundingBox.r > lon) && (areaBoundingBox.t > lat && areaBoundingBox.b < lat)

			} else {
				Logger.debug("${friend.name} does not have trails")
			}

			if (withinArea) withTrailsInArea.add(friend)
		}

		Logger.debug("updateFriends filtering: total:${friends.size}|allowed:${allowedFriends.size}|withinArea:${withTrailsInArea.size}")

		val friendsLocationRos = ArrayList<FriendLocationRo>()
		val friendsOnMap = mutableSetOf<String>()

		for (friend in withTrailsInArea) {
			val name = friend.name
			val trail = friend.trail

			// Every friend here already passed the non-empty trail check above.
			if (trail != null && trail.trail.isNotEmpty()) {
				friendsOnMap.add(name)

				val trackPoints = trail.trail

				// Sort trail ascendind by time.
				(trackPoints as MutableList<Position>).sortWith(TimeComparator())

				// The most recent track point determines the current location.
				val location = trackPoints.last()

				val trackPointsRo = ArrayList<FriendTrailRo>(trackPoints.size)
				for (trackPoint in trackPoints) {
					trackPointsRo.add(
							FriendTrailRo(trackPoint.lat, trackPoint.lon, trackPoint.time, trackPoint.acc.toDouble()))
				}

				// Create friend location and trail to gather all information for transmission in
				// a single object.
				val friendLocationRo = FriendLocationRo(name,
																								location.lat,
																								location.lon,
																								location.acc.toDouble(),
																								"" + location.time,
																								trackPointsRo)
				friendsLocationRos.add(friendLocationRo)
			}
		}

		// Craft one message for all friends.
		val data = FriendLocationsRo(friendsLocationRos)
		val friendsLocations = gson.toJson(data)

		// Overwrites the previous snapshot; friends without a qualifying trail are absent from
		// both values.
		StaticDataHolder.setFriendsLocationJson(friendsLocations)
		StaticDataHolder.setFriendsOnMap(friendsOnMap)
	}

	fun sendLocalizedStrings() {

		val loadingMapText = appContext.getString(R.string.loadingMapText)
		val justNowMapText = appContext.getString(R.string.justNowMapText)
		val agoMapText = appContext.getString(R.string.agoMapText)
		val hourMapText = appContext.getString(R.string.hourMapText)
		val minuteMapText = appContext.getString(R.string.minuteMapText)
		val secondMapText = appContext.getString(R.string.secondMapText)
		val bookNowOnline = appContext.getString(R.string.bookNowOnline)
		val details = appContext.getString(R.string.Details)
		val poweredBy = appContext.getString(R.string.poweredBy)
		val moreThan9POIs = appContext.getString(R.string.moreThan9POIs)
		val gondola = appContext.getString(R.string.gondola)
		val chair = appContext.getString(R.string.chair)
		val highgondola = appContext.getString(R.string.highgondola)
		val train = appContext.getString(R.string.train)
		val material = appContext.getString(R.string.material)
		val drag = appContext.getString(R.string.drag)
		val hybrid = appContext.getString(R.string.hybrid)
		val zip = appContext.getString(R.string.zip)
		val unknown = appContext.getString(R.string.unknown)
		val forPrep = appContext.getString(R.string.forPrep)
		val people = appContext.getString(R.string.people)
		val myself = appContext.getString(R.string.myself)
		val webcamAltitude = appContext.getString(R.string.webcamAltitude)

		// The webcamAltitude resource is sent under the field situatedAt.
		val localized = LocalizedRo(loading = loadingMapText, justNow = justNowMapText, ago = agoMapText, hour = hourMapText, minute = minuteMapText, second = secondMapText, bookNowOnline = bookNowOnline, details = details, poweredBy = poweredBy, moreThan9POIs = moreThan9POIs, gondola = gondola, chair = chair, highgondola = highgondola, train = train, material = material, drag = drag, hybrid = hybrid, zip = zip, unknown = unknown, forPrep = forPrep, people = people, myself = myself, situatedAt = webcamAltitude)
		val localizedJson = gson.toJson(localized)

		StaticDataHolder.setLocalizedStringsJson(localizedJson)
	}


	fun sendLocation(latitude: Double, longitude: Double, accuracy: Float, timeStamp: Long) {
		// The timeStamp argument is stored as timeNanos.
		val locationRo = LocationRo(lat = latitude, lon = longitude, accuracy = accuracy, timeNanos = timeStamp)
		val locationJson = gson.toJson(locationRo)

		StaticDataHolder.setLatestLocationJson(locationJson)
	}

	fun sendReplayButton(show: Boolean) {
		// The JSON is built by hand, e.g. true gives {"showReplayButton":true}, and is sent
		// directly, not stored.
		val json = """{"showReplayButton":${show}}"""
		UnityPlayer.UnitySendMessage("AppCommunication", "MsgFromApp_Show_Replay_Button", json)
	}


	fun sendUserPictures(userPicture: String, friends: List<Friend>, friendPictures: Map<String, String>) {
		// One entry per friend in list order, each picture looked up by friend name.
		val friendImages = ArrayList<UserPictureRo>(friends.size)
		for (friend in friends) {
			friendImages.add(buildUserPicture(friend.name, friendPictures))
		}
		val userPictures = UserPicturesRo(userPicture, friendImages)
		val userPicturesJson = gson.toJson(userPictures)

		StaticDataHolder.setPicturesJson(userPicturesJson)
	}

	companion object
}
