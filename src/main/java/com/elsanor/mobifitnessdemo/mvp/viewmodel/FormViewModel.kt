/*
 * Bundles the stored customer contact details with the phone mask chosen for the form.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneMask

class FormViewModel(val customer: AccountPrefs.Customer, val phoneMask: PhoneMask)
