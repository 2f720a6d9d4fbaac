package app.util.base

/**
 * Single-instance value whose string form is `"kotlin.Unit"`.
 */
public object UnitObject {
    /**
     * Matches the string form of kotlin.Unit, so printed output looks identical.
     */
    public override fun toString(): String = "kotlin.Unit"
}
