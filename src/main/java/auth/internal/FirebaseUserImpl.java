/*
 * A parcelable FirebaseUser built from a token response, a list of provider records with one of
 * them chosen as primary, multi-factor data and sign-in metadata. Identity getters such as uid,
 * provider id and photo URL read the primary provider. Answers drawn from the token, such as
 * anonymity and tenant, come from parsing the id token's claims through TokenResultFactory.
 * setProviderData picks the primary provider, so it must run before those getters, as the public
 * constructor ensures. writeToParcel writes twelve numbered fields, and FirebaseUserImplCreator
 * reads them back into the package constructor.
 */
package auth.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth.Lists;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.CredentialInfo;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.MultiFactor;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseUserImpl extends FirebaseUser {
	public static final Parcelable.Creator<FirebaseUserImpl> CREATOR;
	private String className;
	private TokenResponse tokenResponse;
	private ProviderUserInfo primaryProvider;
	private String appName;
	private List<ProviderUserInfo> providers;
	/**
	 * Holds the provider id of each entry except those whose id is "firebase"; setProviderData
	 * fills it alongside providers.
	 */
	private List<String> providerIds;
	private String serialVersion;
	/**
	 * Cached anonymity answer: null or true makes isAnonymous recompute it, while false stays
	 * until it is replaced.
	 */
	private Boolean anonymousFlag;
	private UserMetadata metadata;
	private boolean multiFactorEnabled;
	private CredentialInfo multiFactorInfo;
	/**
	 * May be null, in which case getEnrolledFactors returns an empty list.
	 */
	private MultiFactorInfoList enrolledFactors;

	static {
		CREATOR = new FirebaseUserImplCreator();
	}

	/**
	 * FirebaseUserImplCreator uses this to rebuild a user from parcel fields exactly as they were
	 * read; setProviderData does not run, so primaryProvider and providerIds are taken as given.
	 */
	FirebaseUserImpl(TokenResponse tokenResponse, ProviderUserInfo primaryProvider, String appName, String className, List<ProviderUserInfo> providers, List<String> providerIds, String serialVersion, Boolean anonymousFlag, UserMetadata metadata, boolean multiFactorEnabled, CredentialInfo multiFactorInfo, MultiFactorInfoList enrolledFactors) {
		super();
		this.tokenResponse = tokenResponse;
		this.primaryProvider = primaryProvider;
		this.appName = appName;
		this.className = className;
		this.providers = providers;
		this.providerIds = providerIds;
		this.serialVersion = serialVersion;
		this.anonymousFlag = anonymousFlag;
		this.metadata = metadata;
		this.multiFactorEnabled = multiFactorEnabled;
		this.multiFactorInfo = multiFactorInfo;
		this.enrolledFactors = enrolledFactors;
	}

	@Override
	public boolean isAnonymous() {
		Boolean anonymous = this.anonymousFlag;
		// Only a null or true cache triggers recomputation; once the flag is false, for example
		// after clearAnonymous, it is returned without parsing the token.
		if(anonymous == null || anonymous.booleanValue()) {
			TokenResponse tokenResponse = this.tokenResponse;
			// Stays empty when there is no token response, so in that case only the provider count
			// decides.
			String signInProvider = "";
			if(tokenResponse != null) {
				GetTokenResult tokenResult = TokenResultFactory.parseClaims(tokenResponse.getIdToken());
				if(tokenResult != null) {
					signInProvider = tokenResult.getSignInProvider();
				}
			}

			// Anonymous means at most one provider entry and a sign-in provider other than
			// "custom". With two providers the result is false; with one provider and a "custom"
			// token it is false; with one provider and no token it is true.
			this.anonymousFlag = Boolean.valueOf(this.getProviderData().size() <= 1 && (signInProvider == null || !signInProvider.equals("custom")));
		}

		return this.anonymousFlag.booleanValue();
	}

	@Override
	public final FirebaseUser setProviderData(List<? extends UserInfo> providerData) {
		// A null list throws here, before any field is changed.
		Preconditions.checkNotNull(providerData);
		this.providers = new ArrayList<>(providerData.size());
		this.providerIds = new ArrayList<>(providerData.size());
		for(int i = 0; i < providerData.size(); ++i) {
			UserInfo userInfo = providerData.get(i);
			// An entry whose provider id is "firebase" becomes primary and is left out of
			// providerIds, but every entry, that one included, goes into providers; an entry that
			// is not a ProviderUserInfo makes the cast throw.
			if(userInfo.getProviderId().equals("firebase")) {
				this.primaryProvider = (ProviderUserInfo)userInfo;
			}
			else {
				this.providerIds.add(userInfo.getProviderId());
			}

			this.providers.add((ProviderUserInfo)userInfo);
		}

		// primaryProvider is not cleared on entry, so an earlier primary is kept when the new list
		// has no "firebase" entry. Only when there is none at all is the first entry used, and an
		// empty list then throws from get(0).
		if(this.primaryProvider == null) {
			this.primaryProvider = this.providers.get(0);
		}

		return this;
	}

	@Override
	public final List<String> getProviderIds() {
		return this.providerIds;
	}

	@Override
	public final void setTokenResponse(TokenResponse tokenResponse) {
		// Rejects null, so this setter never stores a null token response.
		this.tokenResponse = Preconditions.checkNotNull(tokenResponse);
	}

	@Override
	public final FirebaseUser clearAnonymous() {
		// Pins the cached flag to false, which isAnonymous then returns without recomputing.
		this.anonymousFlag = Boolean.FALSE;
		return this;
	}

	@Override
	public final void setEnrolledFactors(List<MultiFactorInfo> factors) {
		this.enrolledFactors = MultiFactorInfoList.fromList(factors);
	}

	@Override
	public final FirebaseApp getApp() {
		// Looks the app up by the stored name on each call instead of holding the FirebaseApp
		// itself.
		return FirebaseApp.getInstance(this.appName);
	}

	@Override
	public final String getTenantId() {
		TokenResponse tokenResponse = this.tokenResponse;
		String tenantId = null;
		// Returns null when there is no token. Otherwise it reads the "tenant" entry of the nested
		// "firebase" claims map, and the result is also null when that map or that entry is
		// absent.
		if(tokenResponse != null && tokenResponse.getIdToken() != null) {
			Map firebaseClaims = (Map)TokenResultFactory.parseClaims(this.tokenResponse.getIdToken()).getClaims().get("firebase");
			if(firebaseClaims != null) {
				tenantId = (String)firebaseClaims.get("tenant");
			}
		}

		return tenantId;
	}

	@Override
	public final TokenResponse getTokenResponse() {
		return this.tokenResponse;
	}

	@Override
	public final String getRawTokenData() {
		// Requires a token response to be set; this method and getIdToken both dereference it
		// directly.
		return this.tokenResponse.getRawData();
	}

	@Override
	public final String getIdToken() {
		return this.getTokenResponse().getIdToken();
	}

	@Override
	public final MultiFactor getMultiFactor() {
		// Returns a new wrapper on each call; the wrapper reads enrolled factors from this user,
		// so later setEnrolledFactors calls are visible through it.
		return new UserMultiFactor(this);
	}

	public final FirebaseUserImpl setSerialVersion(String serialVersion) {
		this.serialVersion = serialVersion;
		return this;
	}

	public final void setMultiFactorInfo(CredentialInfo multiFactorInfo) {
		this.multiFactorInfo = multiFactorInfo;
	}

	public final void setMetadata(UserMetadata metadata) {
		this.metadata = metadata;
	}

	public final void setMultiFactorEnabled(boolean multiFactorEnabled) {
		this.multiFactorEnabled = multiFactorEnabled;
	}

	public final List<ProviderUserInfo> getProviders() {
		return this.providers;
	}

	public final boolean isMultiFactorEnabled() {
		return this.multiFactorEnabled;
	}

	public final CredentialInfo getMultiFactorInfo() {
		return this.multiFactorInfo;
	}

	public final List<MultiFactorInfo> getEnrolledFactors() {
		return this.enrolledFactors == null ? Lists.empty() : this.enrolledFactors.toList();
	}

	@Override
	public String getProviderId() {
		// This method, getPhotoUrl and getUid all read the primary provider chosen in
		// setProviderData or passed to the package constructor.
		return this.primaryProvider.getProviderId();
	}

	@Override
	public FirebaseUserMetadata getMetadata() {
		return this.metadata;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		// Field ids here must match the cases in FirebaseUserImplCreator, or a written user will
		// not read back correctly.
		SafeParcelWriter.writeParcelable(parcel, 1, this.getTokenResponse(), flags, false);
		SafeParcelWriter.writeParcelable(parcel, 2, this.primaryProvider, flags, false);
		SafeParcelWriter.writeString(parcel, 3, this.appName, false);
		SafeParcelWriter.writeString(parcel, 4, this.className, false);
		SafeParcelWriter.writeTypedList(parcel, 5, this.providers, false);
		SafeParcelWriter.writeStringList(parcel, 6, this.getProviderIds(), false);
		SafeParcelWriter.writeString(parcel, 7, this.serialVersion, false);
		// Calls isAnonymous instead of writing the raw flag, so a null or true cache is recomputed
		// first and written as a concrete value.
		SafeParcelWriter.writeBooleanObject(parcel, 8, this.isAnonymous(), false);
		SafeParcelWriter.writeParcelable(parcel, 9, this.getMetadata(), flags, false);
		SafeParcelWriter.writeBoolean(parcel, 10, this.multiFactorEnabled);
		SafeParcelWriter.writeParcelable(parcel, 11, this.multiFactorInfo, flags, false);
		SafeParcelWriter.writeParcelable(parcel, 12, this.enrolledFactors, flags, false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}

	@Override
	public Uri getPhotoUrl() {
		return this.primaryProvider.getPhotoUrl();
	}

	@Override
	public List<? extends UserInfo> getProviderData() {
		return this.providers;
	}

	@Override
	public String getUid() {
		return this.primaryProvider.getUid();
	}

	public FirebaseUserImpl(FirebaseApp app, List<? extends UserInfo> providerData) {
		super();
		Preconditions.checkNotNull(app);
		// appName is taken from the app so that getApp can find it again later; className and
		// serialVersion are fixed values that end up in parcel fields 4 and 7.
		this.appName = app.getName();
		this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
		this.serialVersion = "2";
		// Chooses the primary provider and fills providerIds; an empty list throws there.
		this.setProviderData(providerData);
	}
}
