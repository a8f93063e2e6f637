/*
 * Wraps an UpdateError as an exception whose message is the error's name.
 */
package io.github.cydaro.homebase.data.update

data class UpdateException(val error: UpdateError) : Exception(error.name)
