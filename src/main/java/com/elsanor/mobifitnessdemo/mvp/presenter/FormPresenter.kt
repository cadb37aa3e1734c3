/*
 * Drives the feedback form. Attaching a view loads the customer's stored contact details together
 * with a phone mask for the current country, and changing the country reloads them.
 * sendFeedbackForm posts the form through ApiClient and tells the view once the server accepts it.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.ApiClient
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneMask
import javax.inject.Inject

class FormPresenter : BasePresenter<FormView>() {

    @Inject
    lateinit var api: ApiClient

    @Inject
    lateinit var accountPrefs: AccountPrefs

    /**
     * Used for the phone mask until setCountryCode replaces it.
     */
    private var countryIso = "RU"

    override fun attachView(view: FormView) {
        super.attachView(view)
        loadForm()
    }

    fun setCountryCode(countryIso: String) {
        this.countryIso = countryIso
        loadForm()
    }

    /**
     * A null topic is sent without a topic id; failures reach the view through onError.
     */
    fun sendFeedbackForm(email: String, phone: String, topic: FeedbackTopic?, text: String, imagePath: String?) =
        request({ api.sendFeedback(email, phone, topic?.id, text, imagePath) }) { view?.onFormSent() }

    private fun loadForm() =
        request({ FormViewModel(accountPrefs.customer, PhoneMask.forCountry(countryIso)) }) { view?.onDataLoaded(it) }
}
