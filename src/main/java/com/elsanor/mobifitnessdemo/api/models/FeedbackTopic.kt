/*
 * Feedback topics as FranchisePrefs parses them from the stored franchise JSON.
 */
package com.elsanor.mobifitnessdemo.api.models

class FeedbackTopic(val id: Int, val title: String)

class FeedbackTopics(val topics: List<FeedbackTopic>)
