package io.github.cydaro.homebase.ui.common

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.ui.theme.plusJakartaSans

/**
 * The app's text styles, all on one family — Plus Jakarta Sans.
 */
object HbType {

    /** Page headers. */
    val title = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 26.sp,
        lineHeight = 30.sp,
    )

    /** Prominent one-liners. */
    val hero = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 22.sp,
        lineHeight = 26.sp,
    )

    /** Stat figures. */
    val figure = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 34.sp,
        lineHeight = 38.sp,
    )

    /** Section headings. */
    val section = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    )

    /** Row titles in lists. */
    val rowTitle = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        lineHeight = 21.sp,
    )

    /** Body copy and field text. */
    val body = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 22.sp,
    )

    /** Subtitles, captions, metadata. */
    val meta = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 19.sp,
    )

    /** Tiny labels. */
    val small = TextStyle(
        fontFamily = plusJakartaSans,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 12.sp,
        lineHeight = 16.sp,
    )

    /** A caption is set as [meta], whose role it is. */
    val caption: TextStyle = meta

    /** Text-button labels, set as [rowTitle]. */
    val button: TextStyle = rowTitle

    // The same styles under the capitalised names some screens use. Fields, so their names don't
    // clash with the getters above on the JVM.
    @JvmField val Hero: TextStyle = hero
    @JvmField val Section: TextStyle = section
    @JvmField val RowTitle: TextStyle = rowTitle
    @JvmField val Body: TextStyle = body
    @JvmField val Meta: TextStyle = meta
}
