/*
 * Base for cloneable API options. clone delegates to the abstract copy, and local is a
 * package-visible flag.
 */
package auth;

public abstract class ApiOptionsBase implements com.google.android.gms.common.api.a_2.d_2, Cloneable {
    boolean local;

    public abstract ApiOptionsBase copy();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
