/*
 * Immutable record of one observable event: a next value, an error, or completion, each holding
 * its matching payload. Instances are built only through the private constructor. equals compares
 * kind, value and error, while hashCode and toString add the value only for next notifications and
 * the error only for error notifications.
 */
package app.notify;

public final class Notification<T> {
    public static enum Kind { OnNext, OnError, OnCompleted };

    private final T value;
    private final Throwable error;
    private final Kind kind;

    private Notification(Kind kind, T value, Throwable error) {
        this.value = value;
        this.error = error;
        this.kind = kind;
    }

    private static final Notification<Void> EMPTY_COMPLETED = new Notification<Void>(Kind.OnCompleted, null, null);

    public Kind getKind() {
        return kind;
    }

    public Throwable getError() {
        return error;
    }

    public T getValue() {
        return value;
    }

    public boolean hasError() {
        // An error-kind notification built with a null Throwable reports false here.
        return isError() && error != null;
    }

    public boolean hasValue() {
        return isNext() && value != null;
    }

    @Override public boolean equals(Object another) {
        if(another == null) return false;
        if(this == another) return true;
        // The class is final, so this exact-class test matches every other Notification regardless
        // of its type argument.
        if(another.getClass() != Notification.class) return false;

        Notification<?> typedAnother = (Notification<?>) another;
        if(typedAnother.getKind() != this.getKind()) {
            return false;
        }

        // Each payload matches when both are the same reference, including both null, or when
        // equals holds.
        return (this.value == typedAnother.value || (this.value != null && this.value.equals(typedAnother.value)))
                && (this.error == typedAnother.error || (this.error != null && this.error.equals(typedAnother.error)));
    }

    public boolean isError() {
        return getKind() == Kind.OnError;
    }

    public boolean isNext() {
        return getKind() == Kind.OnNext;
    }

    @Override public int hashCode() {
        // For example, an OnNext holding v hashes to the kind's hash times 31 plus v's hash.
        int result = getKind().hashCode();
        if(hasValue()) {
            result = result * 31 + getValue().hashCode();
        }
        if(hasError()) {
            result = result * 31 + getError().hashCode();
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append('[');
        // Object's toString adds the class name and identity hash, so two equal notifications
        // print differently.
        builder.append(super.toString());
        builder.append(' ');
        builder.append(getKind());
        if (hasValue()) {
            builder.append(' ');
            builder.append(getValue());
        }
        if (hasError()) {
            builder.append(' ');
            // Only the message is printed, so a Throwable without a message shows as null.
            builder.append(getError().getMessage());
        }
        builder.append(']');
        return builder.toString();
    }
}
