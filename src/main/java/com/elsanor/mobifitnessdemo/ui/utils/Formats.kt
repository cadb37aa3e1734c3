/*
 * Formatting helpers for distances and the club load title.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.content.res.Resources
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.utils.SpellingResHelper
import kotlin.math.roundToInt

/**
 * Below 1000 m the value rounds to whole metres (999.4 gives 999). From 1000 up it passes
 * kilometres as a float, so 1000 gives 1.0.
 */
fun distanceFormat(resources: Resources, metres: Float): String =
    if (metres < 1000) resources.getString(R.string.distance_m, metres.roundToInt())
    else resources.getString(R.string.distance_km, metres / 1000)

/**
 * Value 2 picks the people-count title; any other value picks the generic one.
 */
fun getClubLoadTitle(spellingResHelper: SpellingResHelper, loadSpelling: Int): String =
    spellingResHelper.getString(if (loadSpelling == 2) R.string.club_load_people else R.string.club_load)
