package io.github.cydaro.homebase.ui.money

/** What an entry in a line's menu can ask for. */
enum class LineAction { OPEN, SKIP, EDIT, PAY_FROM_POT, TAKE_OUT, UNTICK, DELETE }
