/*
 * Reports the installed firebase-auth library version, or -1 when none is known.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.common.internal.LibraryVersion;

public final class FirebaseAuthVersion {
    public static String getVersion() {
        return FirebaseAuthVersion.getLibraryVersion("firebase-auth");
    }

    private static String getLibraryVersion(String libraryName) {
        String libraryVersion = LibraryVersion.getInstance().getVersion(libraryName);
        // TextUtils.isEmpty covers both null and empty, so null, empty and UNKNOWN all map to -1.
        if (!TextUtils.isEmpty(libraryVersion) && !libraryVersion.equals("UNKNOWN")) {
            return libraryVersion;
        }
        return "-1";
    }
}
