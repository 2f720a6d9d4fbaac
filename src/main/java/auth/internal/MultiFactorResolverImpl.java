/*
 * Carries what is needed to finish a multi-factor sign-in: the enrolled phone factors, a session
 * built from the server response, the app name, an optional credential and the pending user.
 * fromIdTokenResponse turns a MultiFactorResponse into one of these objects. writeToParcel
 * serializes the five fields by numbered id.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth.MultiFactorResponse;
import com.google.firebase.auth.CredentialInfo;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.MultiFactorResolver;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import java.util.ArrayList;
import java.util.List;

public final class MultiFactorResolverImpl extends MultiFactorResolver {
	public static final Parcelable.Creator<MultiFactorResolverImpl> CREATOR;
	private final MultiFactorSessionInfo session;
	private final List<PhoneMultiFactorInfo> phoneFactors;
	private final String appName;
	private final CredentialInfo credential;
	private final FirebaseUserImpl user;

	static {
		CREATOR = new MultiFactorResolverCreator();
	}

	public MultiFactorResolverImpl(List<PhoneMultiFactorInfo> factors, MultiFactorSessionInfo session, String appName, CredentialInfo credential, FirebaseUserImpl user) {
		super();
		// Keeps only PhoneMultiFactorInfo entries and drops other factor types; an empty result is
		// allowed.
		this.phoneFactors = new ArrayList<>();
		for(MultiFactorInfo factor : factors) {
			if(factor instanceof PhoneMultiFactorInfo) {
				this.phoneFactors.add((PhoneMultiFactorInfo)factor);
			}
		}

		// The session must be non-null and appName non-empty, or these checks throw; credential
		// and user may be null.
		this.session = Preconditions.checkNotNull(session);
		this.appName = Preconditions.checkNotEmpty(appName);
		this.credential = credential;
		this.user = user;
	}

	public static MultiFactorResolverImpl fromIdTokenResponse(MultiFactorResponse response, FirebaseAuth auth, FirebaseUser firebaseUser) {
		List<MultiFactorInfo> factors = response.getMultiFactorInfos();
		// This filter repeats the one in the constructor, so the stored list is the same either
		// way.
		List<PhoneMultiFactorInfo> phoneFactors = new ArrayList<>();
		for(MultiFactorInfo factor : factors) {
			if(factor instanceof PhoneMultiFactorInfo) {
				phoneFactors.add((PhoneMultiFactorInfo)factor);
			}
		}

		// The session is built from the full factor list, not just the phone factors; the user
		// must be a FirebaseUserImpl, or the cast throws.
		return new MultiFactorResolverImpl(phoneFactors, MultiFactorSessionInfo.create(response.getMultiFactorInfos(), response.getSessionInfo()), auth.getApp().getName(), response.getCredentialInfo(), (FirebaseUserImpl)firebaseUser);
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		// Ids 1–5 must match MultiFactorResolverCreator.
		SafeParcelWriter.writeTypedList(parcel, 1, this.phoneFactors, false);
		SafeParcelWriter.writeParcelable(parcel, 2, this.session, flags, false);
		SafeParcelWriter.writeString(parcel, 3, this.appName, false);
		SafeParcelWriter.writeParcelable(parcel, 4, this.credential, flags, false);
		SafeParcelWriter.writeParcelable(parcel, 5, this.user, flags, false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
