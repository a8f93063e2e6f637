package io.github.cydaro.homebase.data.notice

/** A line of read text with its bounding box as plain numbers. */
data class ReadLine(
    val text: String,
    val left: Int, val top: Int, val bottom: Int, val right: Int
) {
    /**
     * Integer division: top 10, bottom 15 gives 12.
     */
    val middle get() = (top + bottom) / 2
    val height get() = bottom - top
}
