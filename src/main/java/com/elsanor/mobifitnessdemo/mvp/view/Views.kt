/*
 * Callbacks that presenters invoke on the main thread: onError for any failed request, plus
 * per-screen notices when data loads, a record is ready or the form is sent.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel

interface BaseView {
    fun onError(e: MobiException)
}

interface ClubView : BaseView {
    fun onDataLoaded(data: ClubDetailsViewModel)

    fun onRecordPrepared()
}

interface FormView : BaseView {
    fun onDataLoaded(data: FormViewModel)

    fun onFormSent()
}
