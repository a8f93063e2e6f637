package io.github.cydaro.homebase.data.update

/** Why an update step failed. */
enum class UpdateError { Corrupt, Network, Other }
