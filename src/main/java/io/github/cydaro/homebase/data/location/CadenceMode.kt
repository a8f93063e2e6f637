/*
 * Plain enum of five modes that carries no fields or behaviour.
 */
package io.github.cydaro.homebase.data.location

enum class CadenceMode {
    Moving,
    Still,
    Sos,
    Live,
    Driving,
}
