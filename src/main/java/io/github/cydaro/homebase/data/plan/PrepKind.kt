/*
 * Maps prep kinds to wire strings; any unmatched string reads back as BRING.
 */
package io.github.cydaro.homebase.data.plan

enum class PrepKind(val wire: String) {
    BUY("buy"), BRING("bring"), DO("do"), PAY("pay");
    companion object { fun of(wire: String): PrepKind = entries.firstOrNull { it.wire == wire } ?: BRING }
}
