/*
 * Wraps a raw id token and its parsed claims in a GetTokenResult. When parsing fails it falls back
 * to empty claims, so a parse error never stops a result being returned.
 */
package auth.internal;

import com.google.android.gms.internal.firebase_auth.TokenParseException;
import com.google.firebase.auth.GetTokenResult;

import java.util.Collections;
import java.util.Map;

import com.google.android.gms.common.logging.Logger;

public final class TokenResultFactory {
	private static final Logger logger;

	static {
		logger = new Logger("GetTokenResultFactory");
	}

	public static GetTokenResult parseClaims(String token) {
		Map claims;
		try {
			claims = ClaimsParser.parse(token);
		}
		catch(TokenParseException e) {
			// A parse error is logged, not thrown; the result then carries the token together with
			// an empty claims map.
			TokenResultFactory.logger.e("Error parsing token claims", e);
			claims = Collections.emptyMap();
		}

		return new GetTokenResult(token, claims);
	}
}
