/*
 * Extensions that start screens. In-app screens open DesignActivity with a screen-name extra plus
 * named extras. Dial, mail, browser and share actions build system intents and start nothing for
 * an absent target.
 */
package com.elsanor.mobifitnessdemo.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto

const val ARG_CLUB_ID = "clubId"

/**
 * A null screen is still put as the extra, and the pairs may mix value types, which bundleOf sorts
 * out.
 */
private fun Context.startDesign(screen: String?, vararg args: Pair<String, Any?>) =
    startActivity(Intent(this, DesignActivity::class.java)
        .putExtra(DesignActivity.EXTRA_SCREEN, screen)
        .putExtras(bundleOf(*args)))

/**
 * Skips null, empty and whitespace-only targets, so callers can pass optional club fields straight
 * in.
 */
private fun Context.startFor(target: String?, intent: (String) -> Intent) {
    if (!target.isNullOrBlank()) startActivity(intent(target))
}

fun Context.startDesignMain() = startDesign(null)

/**
 * The "clubs" action maps to the main screen (no screen name). Every other action is used as the
 * screen name.
 */
fun Context.startDesignNavigation(action: String) = if (action == "clubs") startDesignMain() else startDesign(action)

fun Context.startDesignFeedback() = startDesign("feedback")

fun Context.startDesignWeb(url: String?) = startDesign("web", "url" to url)

fun Context.startDesignGroupSchedule(args: GroupScheduleArgsDto) = startDesign("group_schedule", ARG_CLUB_ID to args.clubId)

fun Context.startDesignInstructorList(clubId: String) = startDesign("instructors", ARG_CLUB_ID to clubId)

fun Context.startDesignSalonRecord(clubId: String) = startDesign("salon", ARG_CLUB_ID to clubId)

fun Context.startDesignSalonRecordStaffs(clubId: String) = startDesign("staff", ARG_CLUB_ID to clubId)

/**
 * The copy into an ArrayList is what getStringArrayListExtra("images") reads back on the receiving
 * side.
 */
fun Context.startDesignPhotoPager(images: List<String>, index: Int) =
    startDesign("photo_pager", "images" to ArrayList(images), "index" to index)

fun Context.startPhoneCall(phone: String?) = startFor(phone) { Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")) }

fun Context.startEmailDelivery(email: String?) = startFor(email) { Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$it")) }

fun Context.startWebExternal(url: String?) = startFor(url) { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }

fun Context.startSimpleShare(text: String?) = startFor(text) {
    Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, it), null)
}

/**
 * With no start point, opens a geo URI centred on and querying the destination. With one, it
 * builds a directions link "from;to", e.g. route=55.752,37.6175;55.7577,37.6136, from the plain
 * string form of each coordinate.
 */
fun Fragment.startMapRoute(from: LatLngLocation?, to: LatLngLocation) = requireContext().startWebExternal(
    if (from == null) "geo:${to.lat},${to.lng}?q=${to.lat},${to.lng}"
    else "https://www.openstreetmap.org/directions?route=${from.lat},${from.lng};${to.lat},${to.lng}")
