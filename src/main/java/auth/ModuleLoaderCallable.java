/*
 * Builds the pair of auth API clients, one for a local module and one for a remote module, after
 * checking which are present. call reads the local module version and probes Google Play services
 * only when a local module exists. It creates each client whose version is nonzero and returns
 * both with a ModuleLoadResult of the versions. At least one client is always created.
 */
package auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.dynamite.DynamiteModule;

import java.util.Collections;
import java.util.concurrent.Callable;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

final class ModuleLoaderCallable implements Callable {
    private final ApiKey options;
    private final Context context;

    public ModuleLoaderCallable(ApiKey options, Context context) {
        this.options = options;
        this.context = context;
    }

    private final GoogleApi<ApiKey> createClient(boolean local, Context localContext) {
        try {
            // Each client gets its own key from options.clone(), and local is set on that key
            // rather than on options.
            ApiKey key = (ApiKey) options.clone();
            key.local = local;
            return new FirebaseAuthApiClient<>(localContext, FirebaseAuthApi.firebaseAuthApi, key, new com.google.firebase.i_2());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public final Object call() throws Exception {
        int localVersion = DynamiteModule.getLocalVersion(context, "com.google.firebase.auth");
        // Without a local module the remote module is assumed to be available.
        int remoteVersion = 1;
        GoogleApi localClient = localVersion != 0 ? createClient(true, context) : null;
        if (localVersion != 0) {
            int googlePlayServicesStatus = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, 12451000);
            // Example: a local module with status 1 sets remoteVersion to 0, leaving only the
            // local client; status 0 or 2 asks for the remote module's version instead.
            if (googlePlayServicesStatus != 0 && googlePlayServicesStatus != 2) {
                remoteVersion = 0;
            } else {
                remoteVersion = DynamiteModule.getRemoteVersion(context, "com.google.android.gms.firebase_auth");
            }
        }
        GoogleApi remoteClient = remoteVersion != 0 ? createClient(false, context) : null;

        ModuleLoadResult moduleInfo = new ModuleLoadResult(remoteVersion, localVersion, Collections.emptyMap());
        return new ApiClientPair<>(remoteClient, localClient, moduleInfo);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so checked exceptions pass through; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
