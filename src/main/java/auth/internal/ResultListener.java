/*
 * Extends StatusCallback with a success callback that takes no arguments.
 */
package auth.internal;

public interface ResultListener extends StatusCallback {
	void onSuccess();
}
