/*
 * Event types passed over EventBus; ThemeChangedEvent follows the start-up franchise load.
 */
package com.elsanor.mobifitnessdemo.event

class ClearTaskStackEvent

class ThemeChangedEvent

class UnreadNotificationCountChangedEvent

class PointsAddedRemotelyEvent(val pointsAdded: Int, val text: String?, val reachedNewStatus: Boolean)
