/*
 * Shows the details of one club: an auto-advancing photo pager, title, address, description,
 * current load, contact and navigation buttons, social links, and a map with a marker and the
 * distance from the user. onViewCreated binds the views, listeners, pager and map. onScreenReady
 * then asks the presenter to load the club by id and starts location updates. The presenter
 * answers through onDataLoaded, which replaces the shared model and refreshes every section from
 * it, while the location listener fills customerLocation and refreshes only the distance. The
 * update methods use lateinit views and requireView, so data must arrive only after onViewCreated
 * has run.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.model.dto.GroupScheduleArgsDto
import com.elsanor.mobifitnessdemo.mvp.presenter.ClubPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ClubView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignGroupSchedule
import com.elsanor.mobifitnessdemo.ui.common.startDesignInstructorList
import com.elsanor.mobifitnessdemo.ui.common.startDesignPhotoPager
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecord
import com.elsanor.mobifitnessdemo.ui.common.startDesignSalonRecordStaffs
import com.elsanor.mobifitnessdemo.ui.common.startEmailDelivery
import com.elsanor.mobifitnessdemo.ui.common.startMapRoute
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.common.startSimpleShare
import com.elsanor.mobifitnessdemo.ui.common.startWebExternal
import com.elsanor.mobifitnessdemo.ui.utils.distanceFormat
import com.elsanor.mobifitnessdemo.ui.utils.getClubLoadTitle
import com.elsanor.mobifitnessdemo.ui.widgets.AppFloatingActionButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppMaterialButton
import com.elsanor.mobifitnessdemo.ui.widgets.AppPagerIndicator
import com.elsanor.mobifitnessdemo.ui.widgets.AppTextView4
import com.elsanor.mobifitnessdemo.ui.widgets.LifeCycleTimer
import com.elsanor.mobifitnessdemo.ui.widgets.setTextOrHide
import com.elsanor.mobifitnessdemo.ui.widgets.adapter.ImagePagerAdapter
import com.elsanor.mobifitnessdemo.utils.LinkifyUtils
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import com.elsanor.mobifitnessdemo.utils.share.ShareContentProvider
import javax.inject.Inject

/**
 * Implements ClubView so the presenter can push loaded data and record readiness back, and
 * ShareContentProvider so the club's social links can be shared from here.
 */
class ClubDetailsFragment : DesignMvpFragment<ClubView, ClubPresenter>(), ClubView, ShareContentProvider {

    companion object {
        private const val ARG_CLUB_ID = "clubId"

        private const val TAG = "ClubDetailsFragment"

        /**
         * Starts from the screen's base bundle and merges argsSmart on top with putAll, so any key
         * in argsSmart, such as the club id, replaces the same key in the base.
         */
        fun newInstance(
            screen: String,
            argsSmart: Bundle? = null,
        ): ClubDetailsFragment {
            return ClubDetailsFragment().apply {
                val argBundle = DesignFragment.getArgBundle(screen)
                if (argsSmart != null) {
                    argBundle.putAll(argsSmart)
                }
                arguments = argBundle
            }
        }

        /**
         * Writes into the given bundle when one is passed, so that caller's bundle is changed too,
         * and builds a new one otherwise. The result can be passed as argsSmart to newInstance,
         * where clubId reads it.
         */
        fun withClubId(argBundle: Bundle? = null, clubId: String): Bundle {
            return (argBundle ?: Bundle()).apply { putString(ARG_CLUB_ID, clubId) }
        }
    }

    @Inject
    lateinit var mapManager: MapManager

    private lateinit var imagePagerAdapter: ImagePagerAdapter
    private lateinit var pagerTimer: LifeCycleTimer

    /**
     * Starts as EMPTY so the menu, click handlers and share content read empty values before the
     * first load instead of failing. onDataLoaded replaces it as a whole.
     */
    private var model: ClubDetailsViewModel = ClubDetailsViewModel.EMPTY
    /**
     * Stays null until the location listener fires. showRoute and the distance computation both
     * accept a null value.
     */
    private var customerLocation: LatLngLocation? = null

    /**
     * Evaluated on every access. With no club id argument, the account's default club is used, so
     * one access can differ from the next if the settings change in between.
     */
    private val clubId get() = arguments?.getString(ARG_CLUB_ID) ?: accountPrefs.getSettings().defaultClubId
    /**
     * Returns null when the host activity is not a ManagerProvider, and every caller uses ?., so
     * location features are then skipped silently.
     */
    fun getLocationManager(): LocationManager? = (activity as? LocationManager.ManagerProvider)?.provideLocationManager()

    private lateinit var clubDetailsClubLoadingContainer: View
    private lateinit var clubDetailsDescriptionContainer: View
    private lateinit var clubDetailsNavigationsContainer: View
    private lateinit var clubDetailsMapContainer: View
    private lateinit var clubDetailsSocialsContainer: View
    private lateinit var clubDetailsBookingContainer: View

    /**
     * Each lambda reads model when invoked, so clicks and visibility checks after a reload use the
     * new URLs without rebuilding the map.
     */
    private var socialButtonMap = emptyMap<View, () -> String>()

    //region LifeCycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment does not receive onCreateOptionsMenu, and the map item
        // never appears.
        setHasOptionsMenu(true)
        getLocationManager()?.apply {
            setPermissionRequestsLeft(1)

            // Stores the location even when the fragment is hidden. updateClubDistance then
            // returns early, and the stored value is applied by the next updateClubInfo.
            setLocationListener { location ->
                customerLocation = location
                updateClubDistance()
            }

            setErrorListener { error ->
                LogHelper.e(TAG, "Obtain location failure", error)
                // The error is always logged, but the snackbar is shown only while the fragment is
                // visible.
                if (isVisible) {
                    showSnackbar(R.string.could_not_obtain_location)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.club_activity_menu, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // updateMap calls invalidateOptionsMenu after each load, so this check runs again against
        // the new model's location.
        menu.findItem(R.id.menu_show_map).isVisible = !model.location.isEmpty()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_show_map -> {
                showRoute()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references to the destroyed view's buttons. initViews rebuilds the map when a
        // new view is created.
        socialButtonMap = emptyMap()
    }

    //endregion LifeCycle

    //region Ui

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initViewListeners iterates socialButtonMap built here, and initViewPager
        // creates the adapter and timer that updateClubPhotos later uses.
        initViews(view)
        initViewListeners()
        initViewPager()
        // The setup callback runs updateMap once the map is ready, so a club loaded before the map
        // still gets its marker.
        initMap()
    }

    private fun initViews(view: View) {
        clubDetailsClubLoadingContainer = view.findViewById(R.id.clubDetailsClubLoadingContainer)
        clubDetailsDescriptionContainer = view.findViewById(R.id.clubDetailsDescriptionContainer)
        clubDetailsNavigationsContainer = view.findViewById(R.id.clubDetailsNavigationsContainer)
        clubDetailsMapContainer = view.findViewById(R.id.clubDetailsMapContainer)
        clubDetailsSocialsContainer = view.findViewById(R.id.clubDetailsSocialsContainer)
        clubDetailsBookingContainer = view.findViewById(R.id.clubDetailsBookingContainer)

        socialButtonMap = createSocialButtonMap(
            clubDetailsSocialsContainer
        )
    }

    /**
     * Keys are button views and values read the matching URL from the current model, which lets
     * updateButtons and the click listeners share one table.
     */
    private fun createSocialButtonMap(socialsContainer: View) = mapOf(
        socialsContainer.findViewById<View>(R.id.clubDetailsShareVkButton) to { model.socialVkUrl },
        socialsContainer.findViewById<View>(R.id.clubDetailsShareFacebookButton) to { model.socialFacebookUrl },
        socialsContainer.findViewById<View>(R.id.clubDetailsShareInstagramButton) to { model.socialInstagramUrl },
        socialsContainer.findViewById<View>(R.id.clubDetailsShareTwitterButton) to { model.socialTwitterUrl },
        socialsContainer.findViewById<View>(R.id.clubDetailsShareTelegramButton) to { model.socialTelegramUrl },
        socialsContainer.findViewById<View>(R.id.clubDetailsShareOdnoklassnikiButton) to { model.socialOdnoklassnikiUrl },
    )

    private fun initViewListeners() {
        requireView().findViewById<AppFloatingActionButton>(R.id.clubDetailsMakeDefaultButton)
            .setOnClickListener { makeClubDefault() }
        requireView().findViewById<AppTextView4>(R.id.clubDetailsAddressView).setOnClickListener {
            showRoute()
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsCallButton).setOnClickListener {
            activity?.startPhoneCall(model.phone)
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsRouteButton).setOnClickListener {
            showRoute()
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsShareButton).setOnClickListener {
            shareClub()
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsEmailButton).setOnClickListener {
            activity?.startEmailDelivery(model.email)
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsSiteButton).setOnClickListener {
            activity?.startWebExternal(model.siteUrl)
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsScheduleButton).setOnClickListener {
            activity?.startDesignGroupSchedule(GroupScheduleArgsDto(clubId))
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsBookingButton).setOnClickListener {
            presenter.prepareForRecord()
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsTrainersButton).setOnClickListener {
            activity?.startDesignInstructorList(clubId)
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsStaffsButton).setOnClickListener {
            activity?.startDesignSalonRecordStaffs(clubId)
        }
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsVirtualTourButton).setOnClickListener {
            activity?.startWebExternal(model.virtualTourUrl)
        }

        // The URL is read at click time, not at binding time, so a button keeps working after the
        // model is replaced.
        socialButtonMap.forEach { entry ->
            entry.key.setOnClickListener {
                activity?.startWebExternal(entry.value.invoke())
            }
        }
    }

    private fun makeClubDefault() {
        presenter.setAsDefaultClub()
    }

    private fun showRoute() {
        // Local copies give the emptiness check and the route call one consistent snapshot of both
        // locations.
        val customerLocation = customerLocation
        val clubLocation = model.location
        // No route is started without a club location or while detached. A null customer location
        // is passed through unchanged.
        if (clubLocation.isEmpty() || !isAdded) {
            return
        }

        startMapRoute(customerLocation, clubLocation)
    }

    private fun shareClub() {
        // Four fields joined by newlines. If all are empty the text is "\n\n\n", which is blank,
        // so nothing is shared. One non-empty field is enough to share, empty lines included.
        val shareText = "${model.title}\n${model.address}\n${model.siteUrl}\n${model.description}"

        if (shareText.isNotBlank()) {
            activity?.startSimpleShare(shareText)
        }
    }

    /**
     * Each button's visibility follows a model flag or a non-blank string. setTextOrHide both sets
     * the label and hides the button when the value is empty.
     */
    private fun updateButtons() {
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsShareButton).isVisible = true
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsWorkTimeButton)
            .setTextOrHide(model.workingHours)
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsScheduleButton).isVisible = model.hasSchedule
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsTrainersButton).isVisible = model.allowInstructors
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsTrainersButton).text = getTrainersLabel("instructors")
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsStaffsButton).isVisible = model.allowStaffs
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsStaffsButton).text = getTrainersLabel("staff")
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsCallButton).isVisible = model.phone.isNotBlank()
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsEmailButton).setTextOrHide(model.email)
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsSiteButton).setTextOrHide(model.siteUrl)
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsVirtualTourButton).isVisible = model.virtualTourUrl.isNotBlank()
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsVirtualTourButton).text = spellingResHelper.getString(R.string.drawer_virtual_club_tour)
        clubDetailsBookingContainer.isVisible = model.allowSalonBooking
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsBookingButton).isVisible = model.allowSalonBooking
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsBookingButton).text = getBookingOnlineLabel()

        // map visits every entry, so each button gets its visibility, and fold ORs the results.
        // For example, if only the Telegram URL is set, [false,false,false,false,true,false] folds
        // to true and the container shows.
        clubDetailsSocialsContainer.isVisible = socialButtonMap.map {
            it.key.isVisible = it.value.invoke().isNotBlank()
            return@map it.key.isVisible
        }.fold(false) { accumulate, current -> accumulate or current }
    }

    private fun initViewPager() {
        imagePagerAdapter = ImagePagerAdapter().apply {
            setOnSelectListener { _, index ->
                val images = model.photos.mapNotNull { it.high ?: it.normal }
                activity?.startDesignPhotoPager(images, index)
            }
        }

        // Advances one page per tick and wraps with modulo. With 3 pages, position 2 goes to
        // (2+1)%3 = 0. With 0 or 1 page it does nothing.
        pagerTimer = LifeCycleTimer(this, 6_000) {
            val pager = requireView().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView)
            val itemCount = pager?.adapter?.count ?: 0
            if (itemCount > 1) {
                val position = pager.currentItem
                val nextPosition = (position + 1) % itemCount
                pager.currentItem = nextPosition
            }
        }

        requireView().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView).run {
            adapter = imagePagerAdapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Runs on every page selection, including the ones the timer makes itself, so
                    // scheduleTimer is called after each automatic advance as well as after a
                    // swipe.
                    pagerTimer.scheduleTimer()
                }
            })
        }

        requireView().findViewById<AppPagerIndicator>(R.id.clubDetailsPageIndicatorView).run {
            setViewPager(requireView().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView))
        }
    }

    private fun initMap() {
        mapManager.setupMap(
            childFragmentManager,
            R.id.clubDetailsMapFragment
        ) {
            // Runs inside the ready callback, because the map exists only after setupMap
            // completes.
            mapManager.setControlsEnabled(false)

            updateMap()
        }
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // Starts location updates that onPause stops, so they run only while the screen is active.
        presenter.loadClub(clubId)

        getLocationManager()?.requestLocationUpdates()
    }

    /**
     * updateClubPhotos runs before updateClubInfo because the button offset there depends on the
     * pager visibility set by the photo step.
     */
    override fun onDataLoaded(data: ClubDetailsViewModel) {
        model = data
        updateClubPhotos()
        updateClubInfo()
        updateClubLoad()
        updateButtons()
        updateMap()
        onDefaultClubChangeFinished(model.isDefault)
    }

    private fun updateClubPhotos() {
        val imageModels = model.photos
        val images = imageModels.map { it.normal ?: it.high }.filterNotNull()

        imagePagerAdapter.setItems(images)

        // Auto-advance is enabled only with at least two images. One image shows the pager but
        // neither the timer nor the indicator.
        pagerTimer.setEnabled(images.size > 1)

        requireView().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView).isVisible = images.isNotEmpty()
        requireView().findViewById<AppPagerIndicator>(R.id.clubDetailsPageIndicatorView).isVisible = images.size > 1
    }

    private fun updateClubInfo() {
        val fab = requireView().findViewById<AppFloatingActionButton>(R.id.clubDetailsMakeDefaultButton)
        // When photos are shown, the button is raised by half its own height to overlap the pager
        // edge. Without photos it stays in place.
        fab.translationY = if (requireView().findViewById<ViewPager>(R.id.clubDetailsPhotoPagerView).isVisible) -fab.height / 2F else 0F

        requireView().findViewById<AppTextView4>(R.id.clubDetailsTitleView).text = model.title
        requireView().findViewById<AppTextView4>(R.id.clubDetailsAddressView).text = model.address

        clubDetailsDescriptionContainer.isVisible = model.description.isNotBlank()

        requireView().findViewById<AppTextView4>(R.id.clubDetailsDescriptionView).run {
            LinkifyUtils.addLinks(this, model.description)

        }

        updateClubDistance()
    }

    private fun updateClubDistance() {
        // Skips the work while hidden. Both the location listener and updateClubInfo call this, so
        // a later load picks up the stored location.
        if (!isVisible) {
            return
        }

        val distance = if (!model.location.isEmpty()) {
            // With no club location, or no distance computed, distance is null, and setTextOrHide
            // hides the view.
            mapManager.computeDistanceNullable(model.location, customerLocation)?.let {
                distanceFormat(resources, it)
            }
        } else {
            null
        }

        requireView().findViewById<AppTextView4>(R.id.clubDetailsDistanceView).setTextOrHide(distance)
    }

    private fun updateClubLoad() {
        val titleView = clubDetailsClubLoadingContainer.findViewById<TextView>(R.id.clubLoadTitleView)
        val loadView = clubDetailsClubLoadingContainer.findViewById<TextView>(R.id.clubLoadValueView)

        titleView.text = getClubLoadTitle(spellingResHelper, model.loadSpelling)
        loadView.text = model.currentLoad

        // Shown only when a current load is present and loadSpelling is non-zero. The texts are
        // still set, even when hidden.
        clubDetailsClubLoadingContainer.isVisible = model.currentLoad.isNotBlank() && model.loadSpelling != 0
    }

    private fun updateMap() {
        val location = model.location

        // Makes onPrepareOptionsMenu re-check the map item against the new location.
        activity?.invalidateOptionsMenu()

        clubDetailsMapContainer.isVisible = !location.isEmpty()
        requireView().findViewById<AppMaterialButton>(R.id.clubDetailsRouteButton).isVisible = !location.isEmpty()

        if (location.isEmpty()) {
            return
        }

        mapManager.run {
            // Clears before adding, so each load leaves exactly one marker, for this club.
            clearMap()
            val markerData = MapManager.MarkerData(model.id, model.title, location)
            setMarkerColor(palette.primary)
            createMarkers(listOf(markerData), true)
            moveCamera(location, 13)
        }
    }

    /**
     * Uses the title of the franchise navigation item with action "salon" when that title is not
     * blank, and the default booking string otherwise.
     */
    private fun getBookingOnlineLabel(): String {
        return franchisePrefs.findNavigationItemByAction("salon").title.takeIfNotBlank()
            ?: spellingResHelper.getString(R.string.booking_online)
    }

    /**
     * Used for both the instructors and staff buttons. Both fall back to the same club_trainers
     * string when their item's title is null or blank.
     */
    private fun getTrainersLabel(action: String): String {
        return franchisePrefs.findNavigationItemByAction(action).title
            ?.takeIf { !it.isBlank() }
            ?: spellingResHelper.getString(R.string.club_trainers)
    }

    //endregion Ui

    //region Club

    private fun onDefaultClubChangeFinished(isDefaultClub: Boolean) {
        // Called only from onDataLoaded, so after setAsDefaultClub the icon and state change only
        // when the presenter delivers a model with isDefault set. A default club's button is
        // disabled, so the request cannot be repeated.
        val fabResId = if (isDefaultClub) {
            R.drawable.ic_star_filled_black_24dp
        } else {
            R.drawable.ic_star_outline_black_24dp
        }
        requireView().findViewById<AppFloatingActionButton>(R.id.clubDetailsMakeDefaultButton).setImageResource(fabResId)
        requireView().findViewById<AppFloatingActionButton>(R.id.clubDetailsMakeDefaultButton).isEnabled = !isDefaultClub
    }

    //endregion Club

    //region Salon

    override fun onRecordPrepared() {
        // Presenter callback for prepareForRecord, which the booking button starts. It opens salon
        // booking for the current clubId.
        activity?.startDesignSalonRecord(clubId)
    }

    //endregion Salon

    //region Share

    override fun getShareContent(): Any {
        // Built from the model at call time, so before the first load it holds EMPTY's values.
        return ShareContentProvider.ClubContent(
            twitter = model.socialTwitterUrl,
            vk = model.socialVkUrl,
            instagram = model.socialInstagramUrl,
            facebook = model.socialFacebookUrl,
            telegram = model.socialTelegramUrl,
            odnoklassniki = model.socialOdnoklassnikiUrl,
        )
    }

    override fun getAvailableShareTypes(): List<Int> {
        // Share type codes returned in this fixed order.
        return listOf(0, 1, 3, 2, 8, 7)
    }

    //endregion Share

    //region LifeCycle

    override fun onPause() {
        super.onPause()
        // Pairs with requestLocationUpdates in onScreenReady, so no location callbacks arrive
        // while paused.
        getLocationManager()?.stopLocationUpdates()
    }

    //endregion LifeCycle

    //region DesignFragment

    override val componentName: String = "clubs_detail"

    /**
     * variant is ignored, so every variant gets the same canvas layout.
     */
    override fun getCanvasLayoutId(variant: String): Int {
        return R.layout.component_club_details_1_canvas
    }

    /**
     * variant is ignored here as well, so every variant gets the same cards layout.
     */
    override fun getCardsLayoutId(variant: String): Int {
        return R.layout.component_club_details_1_cards
    }

    override val shareContentType: Int = 5

    //endregion DesignFragment
}
