package io.github.cydaro.homebase.ui.onboarding

/** Which family makes the phone we are running on. */
enum class PhoneBrand {
    Xiaomi,
    Samsung,
    Oppo,
    Vivo,
    Honor,

    /** Stock Android, Pixel, anything without its own battery behaviour. */
    Other;

    /** Whether this brand gets its own onboarding step. */
    val hasOwnStep: Boolean get() = this != Other && this != Xiaomi

    companion object {
        /**
         * Matching is exact apart from case, so sub-brands map to their family ("POCO" gives
         * Xiaomi). Empty, padded or unlisted names give Other.
         */
        fun of(manufacturer: String): PhoneBrand = when (manufacturer.lowercase()) {
            "xiaomi", "redmi", "poco" -> Xiaomi
            "samsung" -> Samsung
            "oppo", "oneplus", "realme" -> Oppo
            "vivo", "iqoo" -> Vivo
            "honor", "huawei" -> Honor
            else -> Other
        }
    }
}
