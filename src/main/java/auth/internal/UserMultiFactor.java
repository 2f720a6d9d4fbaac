/*
 * Exposes a FirebaseUserImpl's enrolled factors through the MultiFactor API, reading them from the
 * user on each call.
 */
package auth.internal;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.MultiFactor;
import com.google.firebase.auth.MultiFactorInfo;

import java.util.List;

public final class UserMultiFactor extends MultiFactor {
	private final FirebaseUserImpl user;

	public UserMultiFactor(FirebaseUserImpl user) {
		super();
		// A null user throws here, at construction, rather than at the first lookup.
		Preconditions.checkNotNull(user);
		this.user = user;
	}

	@Override
	public final List<MultiFactorInfo> getEnrolledFactors() {
		return this.user.getEnrolledFactors();
	}
}
