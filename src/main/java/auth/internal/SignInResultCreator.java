/*
 * Reads a parcel of up to three numbered fields (a user, additional user data and a credential)
 * into a UserEvent. Unknown ids are skipped, and absent fields stay null.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.CredentialInfo;

public final class SignInResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		AdditionalUserData additionalData = null;
		CredentialInfo credential = null;
		FirebaseUserImpl user = null;
		while(parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1: {
					// A nested user parcel is read through FirebaseUserImpl's own creator, so its
					// field ids follow that class.
					user = SafeParcelReader.createParcelable(parcel, header, FirebaseUserImpl.CREATOR);
					break;
				}
				case 2: {
					additionalData = SafeParcelReader.createParcelable(parcel, header, AdditionalUserData.CREATOR);
					break;
				}
				case 3: {
					credential = SafeParcelReader.createParcelable(parcel, header, CredentialInfo.CREATOR);
					break;
				}
				default: {
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}
		}

		SafeParcelReader.ensureAtEnd(parcel, end);
		// Constructor arguments are passed in id order 1, 2, 3.
		return new UserEvent(user, additionalData, credential);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserEvent[size];
	}
}
