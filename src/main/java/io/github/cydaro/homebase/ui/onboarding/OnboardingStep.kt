package io.github.cydaro.homebase.ui.onboarding

import android.os.Build

/**
 * The setup checklist, in the order steps are shown.
 *
 * [xiaomiOnly] steps exist only on Xiaomi, so they are simply not run elsewhere.
 * [optional] marks steps the user does not have to complete.
 */
enum class OnboardingStep(
    val xiaomiOnly: Boolean = false,
    val minSdk: Int = 0,
    val optional: Boolean = false,
    /** Whether this step is part of the guided setup flow. */
    val inSetup: Boolean = true,
    val brandOnly: Boolean = false,
    /** Only worth asking about when its status reads as missing. */
    val onlyWhenMissing: Boolean = false,
) {
    /** Posting notifications — the alert lifeline. Required. */
    Notifications,

    /** Foreground location. Required. */
    LocationWhileUsing,

    /** Background location ("Allow all the time"). Required for live sharing. */
    LocationAlways,

    /** Activity recognition for driving / still vs moving. */
    ActivityRecognition,

    /** Ignore battery optimisations. Required for live sharing. */
    BatteryOptimization,

    /**
     * The system's "background-restricted" flag. The OS simply stops waking the
     * app and the user is never told, so live sharing stalls without any error.
     * It is only prompted about when the restriction is actually on.
     */
    BackgroundRestricted(
        onlyWhenMissing = true,
    ),

    // --- Xiaomi (MIUI / HyperOS) only -------------------------------------

    XiaomiAutostart(xiaomiOnly = true),
    /**
     * Like the other Xiaomi steps and BrandBattery, this has no readable grant state, so
     * PermissionStatusReader reports it as Unknown rather than Granted or Missing.
     */
    XiaomiBatterySaver(xiaomiOnly = true),
    /**
     * Each Xiaomi entry passes only xiaomiOnly; every other flag keeps its default, so these steps
     * count as required and belong to the guided setup flow.
     */
    XiaomiPopups(xiaomiOnly = true),

    // --- Every major OEM, not just Xiaomi ---------------------------------

    /**
     * The "keep me alive" screen for the phone's own brand (Samsung/Oppo/Vivo/
     * Honor — [PhoneBrand]). There is no API to read its state.
     */
    BrandBattery(brandOnly = true),

    /** Full-screen alerts (Android 14+). Without it the lifeline is a banner. */
    FullScreenAlerts(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, inSetup = false),

    /** DND access — needed to tell whether an alert would have been heard. */
    DoNotDisturb(optional = true, inSetup = false),
}
