package auth;

/**
 * Holds the remote and local API clients and the module versions they were built from. The fields
 * are public and final, so they are set once at construction.
 */
final class ApiClientPair<O extends ApiOptionsBase> {
    public final com.google.android.gms.common.api.b_2<O> remoteClient;

    public final com.google.android.gms.common.api.b_2<O> localClient;

    public final ModuleLoadResult moduleInfo;

    public ApiClientPair(com.google.android.gms.common.api.b_2<O> remoteClient, com.google.android.gms.common.api.b_2<O> localClient, ModuleLoadResult moduleInfo) {
        this.remoteClient = remoteClient;
        this.localClient = localClient;
        this.moduleInfo = moduleInfo;
    }
}
