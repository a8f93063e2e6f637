package io.github.cydaro.homebase.ui.plan
