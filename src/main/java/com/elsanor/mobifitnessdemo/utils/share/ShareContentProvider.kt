/*
 * Contract for supplying share content and the share types on offer. ClubContent holds one string
 * per social network.
 */
package com.elsanor.mobifitnessdemo.utils.share

interface ShareContentProvider {

    class ClubContent(
        val twitter: String,
        val vk: String,
        val instagram: String,
        val facebook: String,
        val telegram: String,
        val odnoklassniki: String,
    )

    fun getShareContent(): Any

    fun getAvailableShareTypes(): List<Int>
}
