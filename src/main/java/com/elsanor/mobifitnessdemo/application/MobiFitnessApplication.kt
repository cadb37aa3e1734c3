/*
 * Serves as the app-wide service locator. onCreate builds one instance each of the preference
 * stores, the spelling helper and the API client. It then refreshes franchise and account data in
 * the background and posts ThemeChangedEvent once both are saved. inject fills @Inject fields of
 * activities, fragments and presenters from those instances by reflection, and createPresenter
 * builds a presenter and injects it in one step.
 */
package com.elsanor.mobifitnessdemo.application

import android.app.Application
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.android.integration.OsmMapManager
import com.elsanor.mobifitnessdemo.api.ApiClient
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.event.ThemeChangedEvent
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.SpellingResHelper
import de.greenrobot.event.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject

open class MobiFitnessApplication : Application() {

    companion object {
        /**
         * Assigned in onCreate; getInstance throws UninitializedPropertyAccessException if called
         * before then.
         */
        private lateinit var instance: MobiFitnessApplication

        @JvmStatic
        fun getInstance() = instance
    }

    private lateinit var singletons: List<Any>

    override fun onCreate() {
        super.onCreate()
        instance = this
        val appPrefs = AppPrefs(this)
        val franchisePrefs = FranchisePrefs(this)
        val accountPrefs = AccountPrefs(this)
        val api = ApiClient(appPrefs)
        // inject takes the first entry, in this list order, that is an instance of the field's
        // type.
        singletons = listOf(appPrefs, franchisePrefs, accountPrefs, ClubPrefs(this), SpellingResHelper(this), api)

        // Both answers are stored only when both arrived, so a failure leaves the prefs as they were.
        Observable.fromCallable { Pair(api.getFranchise(), api.getAccount()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                franchisePrefs.save(it.first)
                accountPrefs.save(it.second)
                EventBus.getDefault().post(ThemeChangedEvent())
            }, { LogHelper.e("MobiFitnessApplication", "Start-up load failure", it) })
    }

    fun inject(target: Any) {
        // Walks from the concrete class up through each superclass, because declaredFields lists
        // only one class's own fields. This is how a subclass gets BaseActivity's protected fields
        // filled.
        var type: Class<*>? = target.javaClass
        while (type != null) {
            type.declaredFields.filter { it.isAnnotationPresent(Inject::class.java) }.forEach { field ->
                field.isAccessible = true
                // A MapManager field gets a new OsmMapManager on every injection rather than a
                // shared one. Any other field type that matches no singleton makes first throw
                // NoSuchElementException.
                field.set(target, if (field.type == MapManager::class.java) OsmMapManager()
                else singletons.first { field.type.isInstance(it) })
            }
            type = type.superclass
        }
    }

    /**
     * Needs a no-argument constructor that reflection can reach. Injection runs before the
     * presenter is returned, so its lateinit fields are already set.
     */
    fun <P : Any> createPresenter(type: Class<P>): P = type.getDeclaredConstructor().newInstance().also { inject(it) }
}
