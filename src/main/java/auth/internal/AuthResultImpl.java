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

/**
 * Holds the phone factors, session, app name, credential and user for resolving a multi-factor
 * sign-in.
 */
public final class AuthResultImpl extends MultiFactorResolver {
	public static final Parcelable.Creator<AuthResultImpl> CREATOR;
	private final MultiFactorSessionInfo multiFactor;
	private final List<PhoneMultiFactorInfo> providers;
	private final String tenantId;
	private final CredentialInfo multiFactorInfo;
	private final FirebaseUserImpl user;

	static {
		CREATOR = new AuthResultCreator();
	}

	/**
	 * Only phone factors are kept and the rest are dropped. factors must be non-null, session
	 * non-null and appName non-empty, or construction throws.
	 */
	public AuthResultImpl(List<PhoneMultiFactorInfo> factors, MultiFactorSessionInfo session, String appName, CredentialInfo credential, FirebaseUserImpl user) {
		super();
		this.providers = new ArrayList<>();
		for(MultiFactorInfo factor : factors) {
			if(factor instanceof PhoneMultiFactorInfo) {
				this.providers.add((PhoneMultiFactorInfo)factor);
			}
		}

		this.multiFactor = Preconditions.checkNotNull(session);
		this.tenantId = Preconditions.checkNotEmpty(appName);
		this.multiFactorInfo = credential;
		this.user = user;
	}

	/**
	 * firebaseUser must be a FirebaseUserImpl or null, or the cast throws. The session is built
	 * from the full factor list, not only the phone ones.
	 */
	public static AuthResultImpl fromIdTokenResponse(MultiFactorResponse response, FirebaseAuth auth, FirebaseUser firebaseUser) {
		List<MultiFactorInfo> factors = response.getMultiFactorInfos();
		List<PhoneMultiFactorInfo> phoneFactors = new ArrayList<>();
		for(MultiFactorInfo factor : factors) {
			if(factor instanceof PhoneMultiFactorInfo) {
				phoneFactors.add((PhoneMultiFactorInfo)factor);
			}
		}

		return new AuthResultImpl(phoneFactors, MultiFactorSessionInfo.create(response.getMultiFactorInfos(), response.getSessionInfo()), auth.getApp().getName(), response.getCredentialInfo(), (FirebaseUserImpl)firebaseUser);
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		// Ids 1–5 must match AuthResultCreator.
		SafeParcelWriter.writeTypedList(parcel, 1, this.providers, false);
		SafeParcelWriter.writeParcelable(parcel, 2, this.multiFactor, flags, false);
		SafeParcelWriter.writeString(parcel, 3, this.tenantId, false);
		SafeParcelWriter.writeParcelable(parcel, 4, this.multiFactorInfo, flags, false);
		SafeParcelWriter.writeParcelable(parcel, 5, this.user, flags, false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
