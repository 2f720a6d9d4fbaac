package callback;

import rx.functions.Action1;

/**
 * Receives each value of a stream in onSuccess. It is an Action1, so it can be handed to
 * Observable.subscribe and kept as a listener.
 */
public interface Callback<T> extends Action1<T> {
	void onSuccess(T value);

	@Override
	default void call(T value) {
		onSuccess(value);
	}
}
