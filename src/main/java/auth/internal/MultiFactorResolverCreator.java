/*
 * Rebuilds a MultiFactorResolverImpl from a safe parcel. validateObjectHeader yields the end
 * offset, the loop reads one field header at a time and dispatches on its id, and ensureAtEnd
 * checks that reading stopped exactly there. The collected values then go to the constructor,
 * which enforces its own preconditions.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.CredentialInfo;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;

/**
 * Reads what MultiFactorResolverImpl.writeToParcel writes: 1 factors, 2 session, 3 app name,
 * 4 credential, 5 user.
 */
public final class MultiFactorResolverCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// end is the offset just past this object's payload, so the loop never reads data that
		// follows it in the same parcel.
		int end = SafeParcelReader.validateObjectHeader(parcel);
		ArrayList factors = null;
		MultiFactorSessionInfo session = null;
		String appName = null;
		CredentialInfo credential = null;
		FirebaseUserImpl user = null;
		// Unknown ids are skipped, and absent fields stay null.
		while(parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			int fieldId = SafeParcelReader.getFieldId(header);
			// The field order in the parcel doesn't matter. If an id repeats, the later value
			// overwrites the earlier one.
			if(fieldId != 1) {
				if(fieldId != 2) {
					if(fieldId != 3) {
						if(fieldId != 4) {
							if(fieldId != 5) {
								SafeParcelReader.skipUnknownField(parcel, header);
							}
							else {
								user = SafeParcelReader.createParcelable(parcel, header, FirebaseUserImpl.CREATOR);
							}
						}
						else {
							credential = SafeParcelReader.createParcelable(parcel, header, CredentialInfo.CREATOR);
						}
					}
					else {
						appName = SafeParcelReader.createString(parcel, header);
					}
				}
				else {
					session = SafeParcelReader.createParcelable(parcel, header, MultiFactorSessionInfo.CREATOR);
				}
			}
			else {
				// If field 1 is absent, factors stays null, and the constructor's loop over it
				// throws.
				factors = SafeParcelReader.createTypedList(parcel, header, PhoneMultiFactorInfo.CREATOR);
			}
		}

		// This throws if the last field read did not end exactly at end.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// The constructor rejects a null session or an empty name, so a parcel lacking field 2 or
		// 3 fails here.
		return new MultiFactorResolverImpl(factors, session, appName, credential, user);
	}

	@Override
	public final Object[] newArray(int size) {
		// Parcel array reads get a correctly typed MultiFactorResolverImpl array of the given
		// size.
		return new MultiFactorResolverImpl[size];
	}
}
