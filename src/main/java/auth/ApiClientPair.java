package auth;

/**
 * Holds two API handles and their settings. The fields are public and final, so they are set once
 * at construction.
 */
final class ApiClientPair<O extends ApiOptionsBase> {
    public final com.google.android.gms.common.api.b_2<O> firstApi;

    public final com.google.android.gms.common.api.b_2<O> secondApi;

    public final AuthClientSettings clientSettings;

    public ApiClientPair(com.google.android.gms.common.api.b_2<O> firstApi, com.google.android.gms.common.api.b_2<O> secondApi, AuthClientSettings clientSettings) {
        this.firstApi = firstApi;
        this.secondApi = secondApi;
        this.clientSettings = clientSettings;
    }
}
