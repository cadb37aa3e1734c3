/*
 * Carries a single club id as an argument object.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

class GroupScheduleArgsDto(val clubId: String)
