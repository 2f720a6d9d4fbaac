/*
 * Immutable options object holding one non-empty API key string. Equality and hash depend only on
 * that string, and copies are rebuilt through ApiKeyBuilder.
 */
package auth;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public final class ApiKey extends ApiOptionsBase implements com.google.android.gms.common.api.a_2.d_2.c_2 {
    private final String apiKey;

    ApiKey(String apiKey) {
        // An empty or null key fails here, so every ApiKey holds a non-empty string.
        this.apiKey = Preconditions.checkNotEmpty(apiKey, "A valid API key must be provided");
    }

    @Override
    public final ApiOptionsBase copy() {
        // clone is overridden below and never calls copy, so copy and clone do not recurse into
        // each other.
        try {
            return (ApiKey) this.clone();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds a fresh ApiKey from the key string alone, so the inherited local flag starts
        // false in the copy.
        return (new ApiKeyBuilder(this.apiKey)).build();
    }

    public final String getApiKey() {
        return this.apiKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ApiKey)) {
            return false;
        } else {
            ApiKey other = (ApiKey) obj;
            return Objects.equal(this.apiKey, other.apiKey);
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.apiKey);
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
