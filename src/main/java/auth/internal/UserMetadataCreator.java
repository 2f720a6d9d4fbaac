/*
 * Reads a UserMetadata back from a safe-parcel. Id 1 fills the last sign-in time and id 2 the
 * creation time, other ids are skipped, and a missing id leaves its timestamp at 0.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UserMetadataCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		long lastSignInTimestamp = 0;
		long creationTimestamp = 0;
		while(parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			int fieldId = SafeParcelReader.getFieldId(header);
			// Unknown ids are skipped instead of failing, so extra fields do not stop the read.
			if(fieldId != 1) {
				if(fieldId != 2) {
					SafeParcelReader.skipUnknownField(parcel, header);
				}
				else {
					creationTimestamp = SafeParcelReader.readLong(parcel, header);
				}
			}
			else {
				lastSignInTimestamp = SafeParcelReader.readLong(parcel, header);
			}
		}

		SafeParcelReader.ensureAtEnd(parcel, end);
		return new UserMetadata(lastSignInTimestamp, creationTimestamp);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserMetadata[size];
	}
}
