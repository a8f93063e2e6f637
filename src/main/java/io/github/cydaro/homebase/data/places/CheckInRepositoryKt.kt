package io.github.cydaro.homebase.data.places
