/*
 * Stores a user's last sign-in and creation timestamps as longs and moves them to and from JSON
 * and safe-parcels. toJson and fromJson share the two JSON keys, and writeToParcel and
 * UserMetadataCreator share parcel ids 1 and 2, so each pair must stay in step.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.auth.FirebaseUserMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserMetadata implements FirebaseUserMetadata {
	public static final Parcelable.Creator<UserMetadata> CREATOR;
	private long lastSignInTimestamp;
	private long creationTimestamp;

	static {
		CREATOR = new UserMetadataCreator();
	}

	public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
		super();
		this.lastSignInTimestamp = lastSignInTimestamp;
		this.creationTimestamp = creationTimestamp;
	}

	public static UserMetadata fromJson(JSONObject json) {
		// Returns null for null JSON, and also when either key is missing or is not a long,
		// because the JSONException is swallowed.
		UserMetadata metadata = null;
		if(json != null) {
			try {
				metadata = new UserMetadata(json.getLong("lastSignInTimestamp"), json.getLong("creationTimestamp"));
			}
			catch(JSONException ignored) {
			}
		}

		return metadata;
	}

	public final long getCreationTimestamp() {
		return this.creationTimestamp;
	}

	public final long getLastSignInTimestamp() {
		return this.lastSignInTimestamp;
	}

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("lastSignInTimestamp", this.lastSignInTimestamp);
			json.put("creationTimestamp", this.creationTimestamp);
		}
		catch(JSONException ignored) {
		}

		return json;
	}

	@Override
	public final int describeContents() {
		// No file descriptors are written, so the content flags are zero.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		// Id 1 is the last sign-in time and id 2 the creation time, the same ids
		// UserMetadataCreator reads.
		SafeParcelWriter.writeLong(parcel, 1, this.getLastSignInTimestamp());
		SafeParcelWriter.writeLong(parcel, 2, this.getCreationTimestamp());
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
