/*
 * Loads one club for ClubView and lets the user make it the default. loadClub keeps the raw JSON.
 * showClub rebuilds the view model with isDefault computed against the stored default club id.
 * setAsDefaultClub stores the id and phone, then shows the club again so the flag flips.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.api.ApiClient
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import org.json.JSONObject
import javax.inject.Inject

class ClubPresenter : BasePresenter<ClubView>() {

    @Inject
    lateinit var api: ApiClient

    @Inject
    lateinit var accountPrefs: AccountPrefs

    @Inject
    lateinit var clubPrefs: ClubPrefs

    /**
     * Stays EMPTY until a load succeeds, so calling setAsDefaultClub before then stores an empty
     * id and phone.
     */
    private var model = ClubDetailsViewModel.EMPTY
    private var club = JSONObject()

    fun loadClub(id: String) = request({ api.getClub(id) }) {
        club = it
        showClub()
    }

    fun setAsDefaultClub() {
        accountPrefs.setDefaultClubId(model.id)
        clubPrefs.phone = model.phone
        showClub()
    }

    fun prepareForRecord() {
        // Notifies the view only when the club allows salon booking; otherwise nothing happens.
        if (model.allowSalonBooking) view?.onRecordPrepared()
    }

    private fun showClub() {
        model = ClubDetailsViewModel(club, club.optString("id") == accountPrefs.getSettings().defaultClubId)
        view?.onDataLoaded(model)
    }
}
