package io.github.cydaro.homebase.data.places

/**
 * Kind of a family activity-feed event.
 */
enum class ActivityType {
    /**
     * Declaration order fixes ordinal and compareTo, so reordering changes both.
     */
    Arrive,
    Leave,
    CheckIn,
    LowBattery,
    Sos,
    SosEnded;
}
