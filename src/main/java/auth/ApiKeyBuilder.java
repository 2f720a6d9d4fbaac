/*
 * Builder that checks the key is non-empty, then passes it to the ApiKey constructor, which checks
 * it again.
 */
package auth;

import com.google.android.gms.common.internal.Preconditions;

public final class ApiKeyBuilder {
    private String apiKey;

    public ApiKeyBuilder(String apiKey) {
        this.apiKey = Preconditions.checkNotEmpty(apiKey);
    }

    public final ApiKey build() {
        return new ApiKey(this.apiKey);
    }
}
