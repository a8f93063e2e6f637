package io.github.cydaro.homebase.data.plan
