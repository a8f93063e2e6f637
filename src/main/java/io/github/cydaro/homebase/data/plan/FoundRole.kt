/*
 * Lists the kinds of role a Found span can have within text.
 */
package io.github.cydaro.homebase.data.plan

enum class FoundRole { TITLE, DATE, TIME, PLACE, ITEM, LINK }
