package premium

/**
 * Debug override of the premium state, stored per user by ordinal: the order is the debug menu's.
 */
enum class PremiumOverride {
    USER_DEFAULT, OVERRIDE_PREMIUM, OVERRIDE_NOT_PREMIUM
}
