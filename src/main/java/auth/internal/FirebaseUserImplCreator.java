/*
 * Rebuilds a FirebaseUserImpl from a safe-parcel by reading numbered fields until the object's end
 * offset and then passing all of them to the package constructor. Ids 1 to 12 match
 * FirebaseUserImpl.writeToParcel. Fields may arrive in any order, unknown ids are skipped, and an
 * absent field stays null or false.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.CredentialInfo;

import java.util.ArrayList;

public final class FirebaseUserImplCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		// Holds this iteration's primary-provider value; every case except 2 copies the current
		// primaryProvider into it, so only a field-2 read changes it.
		ProviderUserInfo nextProvider;
		int end = SafeParcelReader.validateObjectHeader(parcel);
		TokenResponse tokenResponse = null;
		ProviderUserInfo primaryProvider = null;
		String appName = null;
		String className = null;
		ArrayList providers = null;
		ArrayList<String> providerIds = null;
		String serialVersion = null;
		boolean multiFactorEnabled = false;
		Boolean anonymous = null;
		UserMetadata metadata = null;
		CredentialInfo multiFactorInfo = null;
		MultiFactorInfoList enrolledFactors = null;
		// The end offset comes from the object header, and each header read selects which field
		// the following bytes belong to.
		while(parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch(SafeParcelReader.getFieldId(header)) {
				case 1: {
					nextProvider = primaryProvider;
					tokenResponse = SafeParcelReader.createParcelable(parcel, header, TokenResponse.CREATOR);
					break;
				}
				case 2: {
					nextProvider = SafeParcelReader.createParcelable(parcel, header, ProviderUserInfo.CREATOR);
					break;
				}
				case 3: {
					nextProvider = primaryProvider;
					appName = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 4: {
					nextProvider = primaryProvider;
					className = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 5: {
					nextProvider = primaryProvider;
					providers = SafeParcelReader.createTypedList(parcel, header, ProviderUserInfo.CREATOR);
					break;
				}
				case 6: {
					nextProvider = primaryProvider;
					providerIds = SafeParcelReader.createStringList(parcel, header);
					break;
				}
				case 7: {
					nextProvider = primaryProvider;
					serialVersion = SafeParcelReader.createString(parcel, header);
					break;
				}
				case 8: {
					nextProvider = primaryProvider;
					anonymous = SafeParcelReader.readBooleanObject(parcel, header);
					break;
				}
				case 9: {
					nextProvider = primaryProvider;
					metadata = SafeParcelReader.createParcelable(parcel, header, UserMetadata.CREATOR);
					break;
				}
				case 10: {
					nextProvider = primaryProvider;
					multiFactorEnabled = SafeParcelReader.readBoolean(parcel, header);
					break;
				}
				case 11: {
					nextProvider = primaryProvider;
					multiFactorInfo = SafeParcelReader.createParcelable(parcel, header, CredentialInfo.CREATOR);
					break;
				}
				case 12: {
					nextProvider = primaryProvider;
					enrolledFactors = SafeParcelReader.createParcelable(parcel, header, MultiFactorInfoList.CREATOR);
					break;
				}
				default: {
					nextProvider = primaryProvider;
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				}
			}

			// If field 2 appears more than once, the last value read wins.
			primaryProvider = nextProvider;
		}

		// Checks that reading stopped exactly at the object's end offset.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// The constructor takes these values as they are, so a parcel without field 2 yields a
		// user with no primary provider.
		return new FirebaseUserImpl(tokenResponse, primaryProvider, appName, className, providers, providerIds, serialVersion, anonymous, metadata, multiFactorEnabled, multiFactorInfo, enrolledFactors);
	}

	@Override
	public final Object[] newArray(int size) {
		return new FirebaseUserImpl[size];
	}
}
