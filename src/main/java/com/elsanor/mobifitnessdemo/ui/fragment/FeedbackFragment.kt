/*
 * Shows a feedback form where the user picks an optional topic, gives a phone number or email and
 * a message, may attach one gallery image, and hands the collected values to the presenter for
 * sending. Views are set up in onViewCreated from the franchise preferences. The attached image
 * lives in imageUri, which survives recreation through the saved state and drives
 * updateImageStatus for both the icon and the label. sendForm checks the fields in a fixed order,
 * copies the image into a temp cache file, appends build and device details to the message and
 * then calls the presenter. onFormSent shows a snackbar and leaves the screen after two seconds.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.mvp.presenter.FormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FormViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.common.startDesignMain
import com.elsanor.mobifitnessdemo.ui.common.startDesignWeb
import com.elsanor.mobifitnessdemo.ui.common.startPhoneCall
import com.elsanor.mobifitnessdemo.ui.dialog.CountrySelectionBottomSheetDialogFragment
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldController
import com.elsanor.mobifitnessdemo.utils.FileUtils
import com.elsanor.mobifitnessdemo.utils.ViewUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.component_feedback_canvas.*
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FeedbackFragment : DesignMvpFragment<FormView, FormPresenter>(),
    FormView, CountrySelectionBottomSheetDialogFragment.OnFragmentListener {

    /**
     * Topic titles fill the spinner in this same order, so a spinner position indexes straight
     * into this list in sendForm.
     */
    private var themeTopics = listOf<FeedbackTopic>()

    /**
     * Content URI of the attached image, or null when nothing is attached; it is saved under
     * STATE_IMAGE across recreation.
     */
    private var imageUri: Uri? = null
    /**
     * Created in onViewCreated, so using it before the view exists would throw for an
     * uninitialized lateinit.
     */
    private lateinit var phoneFieldController: PhoneFieldController
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment is started.
     */
    private lateinit var requestStoragePermissionLauncher: ActivityResultLauncher<String>

    @Inject
    lateinit var clubPrefs: ClubPrefs

    companion object {
        /**
         * Purpose code passed to the country dialog and matched again in
         * onSingleChoiceDialogResult.
         */
        private const val DIALOG_COUNTRY = 10
        private const val STATE_IMAGE = "STATE_IMAGE"

        /**
         * Puts the screen name into the arguments through DesignFragment.getArgBundle, so it
         * survives fragment recreation.
         */
        fun newInstance(screenName: String): FeedbackFragment {
            val fragment = FeedbackFragment()
            fragment.arguments = DesignFragment.getArgBundle(screenName)
            return fragment
        }

        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY_FILE = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A granted permission opens the gallery at once; a denial does nothing and leaves the
        // attachment unchanged.
        requestStoragePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) pickMediaFromGalleryConfirmed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wraps the prefix and input views of the phone field, so mask updates and digit
        // extraction go through one object.
        phoneFieldController = feedbackPhoneField.let {
            PhoneFieldController(it.prefixView, it.fieldView)
        }

        initThemeTopicsField()
        initAcceptRulesFields()
        initViewListeners()

        // Restores the attachment only when recreating; on a first start onResume shows the empty
        // placeholder instead.
        savedInstanceState?.let {
            imageUri = it.getParcelable(STATE_IMAGE)
            updateImageStatus()
        }
    }

    private fun initThemeTopicsField() {
        themeTopics = franchisePrefs.feedbackTopics.topics
        feedbackThemeSpinner.let {
            it.adapter = ViewUtils.getSpinnerAdapter(requireContext(), themeTopics.map { topic -> topic.title })
            // With no topics the spinner is hidden, and sendForm then skips the topic check
            // because the adapter is empty.
            it.visibility = if (themeTopics.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * With a rules URL, sending stays blocked until the checkbox is ticked; without one the hidden
     * checkbox starts checked, so the button is enabled. The button state is also set explicitly
     * after the checkbox.
     */
    private fun initAcceptRulesFields() {
        val loyaltyRulesUrl = franchisePrefs.loyaltyRulesUrl
        val isRulesAvailable = !loyaltyRulesUrl.isNullOrEmpty()

        feedbackAcceptRulesContainer.isVisible = isRulesAvailable

        feedbackAcceptRulesCheckbox
            .setCheckedChangeListener { isChecked -> feedbackSendButton.isEnabled = isChecked }
        feedbackAcceptRulesCheckbox.isChecked = !isRulesAvailable
        feedbackSendButton.isEnabled = feedbackAcceptRulesCheckbox.isChecked
    }

    private fun initViewListeners() {
        feedbackClearAttachedFileView.setOnClickListener { clearAttachment() }
        feedbackAttachFileView.setOnClickListener { pickMediaFromGallery() }

        feedbackRulesLinkView.setOnClickListener {
            activity?.startDesignWeb(franchisePrefs.loyaltyRulesUrl)
        }

        feedbackSendButton.setOnClickListener { sendForm() }

        feedbackPhoneField.setOnPrefixClickListener { showSelectCountry() }
    }

    internal fun showSelectCountry() {
        CountrySelectionBottomSheetDialogFragment
            .newInstance(DIALOG_COUNTRY)
            .show(childFragmentManager, null)
    }

    /**
     * Results with any other purpose code are ignored; the chosen country ISO code goes to the
     * presenter.
     */
    override fun onSingleChoiceDialogResult(purpose: Int, countryIso: String) {
        when (purpose) {
            DIALOG_COUNTRY -> presenter.setCountryCode(countryIso)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_IMAGE, imageUri)
    }

    override fun onResume() {
        super.onResume()
        // Only the empty state is refreshed here, so the bitmap is decoded only when an image is
        // restored or picked, not on every resume.
        if (imageUri == null) updateImageStatus()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.feedback, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // findItem can return null if the menu lacks the item; the call item is shown only when
        // the club phone is neither null nor blank.
        val menuCall: MenuItem? = menu.findItem(R.id.menu_call)
        menuCall?.let {
            it.isVisible = !clubPrefs.phone.isNullOrBlank()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_call) {
            activity?.startPhoneCall(clubPrefs.phone)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rebuilds the attachment row from imageUri: a tinted placeholder and the default label when
     * it is null, otherwise a thumbnail and the file name.
     */
    private fun updateImageStatus() {
        feedbackClearAttachedFileView.isVisible = imageUri != null

        if (imageUri == null) {
            feedbackAttachFileView.text = getString(R.string.attach_photo)
            feedbackAttachFileIconView.setImageDrawable(getImagePlaceholder())
        } else {
            try {
                feedbackAttachFileIconView.let {
                    // Uses the larger side of the icon view as the decode size; for example, 48x40
                    // gives 48.
                    val size = it.width.coerceAtLeast(it.height)
                    feedbackAttachFileIconView.setImageBitmap(
                        imageUri?.let { uri -> FileUtils.getBitmap(uri, requireContext(), size) }
                    )
                }

                feedbackAttachFileView.text = getFileName(imageUri)
            } catch (e: Throwable) {
                onError(MobiException(3, e.message))
                clearAttachment()
            }
        }
    }

    /**
     * Returns an empty string when the fragment is detached, the URI is null or the lookup gives
     * null.
     */
    private fun getFileName(uri: Uri?): String {
        return context?.let { ctx ->
            uri?.let { FileUtils.getFileName(it, ctx) }.orEmpty()
        }.orEmpty()
    }

    private fun getImagePlaceholder(): Drawable? {
        return context?.let {
            DrawableProcessor(it)
                .getDrawableWithTint(R.drawable.ic_image_outline_black_24dp, palette.icon)
        }
    }

    private fun clearAttachment() {
        imageUri = null
        updateImageStatus()
    }

    private fun pickMediaFromGallery() {
        context?.let {
            when {
                // From Android 13 the permission check is skipped. Below it, a missing
                // READ_EXTERNAL_STORAGE grant goes through the launcher, whose callback continues
                // the pick.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // Granted, or from Android 13 the picker needs no storage permission.
                    pickMediaFromGalleryConfirmed()
                }
                else -> {
                    requestStoragePermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
    }

    private fun pickMediaFromGalleryConfirmed() {
        // Asks any app that can return an openable image; the result comes back in
        // onActivityResult under REQUEST_GALLERY_FILE.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivityForResult(intent, REQUEST_GALLERY_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Drops any result while detached, since both branches need a context or a live view.
        val ctx = context ?: return

        when (requestCode) {
            REQUEST_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    // For the camera, the URI comes from FileUtils.getTempImageUri rather than
                    // from the result intent.
                    imageUri = FileUtils.getTempImageUri(ctx)
                    updateImageStatus()
                }
            }
            REQUEST_GALLERY_FILE -> {
                // A cancelled pick, or a result without a URI, keeps the previous attachment.
                if (resultCode == Activity.RESULT_OK && data?.data != null) {
                    imageUri = data.data
                    updateImageStatus()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Fills email and phone from the customer only when the user has typed nothing, so a reload
     * does not overwrite input; the phone mask is applied before the phone is set.
     */
    override fun onDataLoaded(data: FormViewModel) {
        feedbackEmailField.let {
            if (it.text.isNullOrBlank()) it.setText(data.customer.email)
        }

        phoneFieldController.update(data.phoneMask)
        if (phoneFieldController.isEmptyData()) {
            phoneFieldController.setPhone(data.customer.phone)
        }
    }

    private fun sendForm() {
        // Собираем данные с формы
        val topic = themeTopics.getOrNull(feedbackThemeSpinner.currentPosition)
        val phone = getPhoneFieldValue()
        val email = getEmailFieldValue()
        val text = feedbackMessageField.text.toString().trim()
        // Debug info is appended only to the sent text; the emptiness check below looks at the
        // trimmed text alone.
        val fullText = "$text \n\n${getDebugInfo()}"
        // The image is copied before the checks run, so a copy failure is reported only if every
        // earlier check passes.
        val imageLocalUri = getCompressedImageUri()

        // Проверяем данные
        when {
            // Only the first failing check shows a message. A null topic is accepted only when the
            // spinner has no items.
            topic == null && !feedbackThemeSpinner.adapter.isEmpty -> showSnackbar(R.string.feedback_choose_topic)
            // An invalid email counts as blank here, because getEmailFieldValue returns an empty
            // string for it, so at least one valid contact is needed.
            phone.isBlank() && email.isBlank() -> showSnackbar(R.string.feedback_fill_phone_or_email)
            text.isEmpty() -> showSnackbar(R.string.feedback_message_is_required)
            imageLocalUri.second != null ->
                // Если не удалось получить URI из обрабатываемой картинки,
                // прекращаем формирование отчета и выводим сообщение об ошибке
                onError(MobiException(
                    3,
                    imageLocalUri.second?.let { t -> t.localizedMessage ?: t.message }
                ))
            else -> presenter.sendFeedbackForm(email, phone, topic, fullText, imageLocalUri.first)
        }
    }

    private fun getPhoneFieldValue() = phoneFieldController.phoneOnlyDigits

    /**
     * Returns the trimmed email, or an empty string if it does not match Patterns.EMAIL_ADDRESS.
     */
    private fun getEmailFieldValue(): String {
        val email = feedbackEmailField.text.toString().trim()
        return if (!checkEmailField(email)) "" else email
    }

    @Suppress("SameParameterValue")
    private fun checkEmailField(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Возвращает путь, где находится временный сжатый файл
    private fun getCompressedImageUri(): Pair<String?, Throwable?> {
        // The first value holds the temp file path, or null when nothing is attached or the
        // fragment is detached; the second holds any exception from the copy. With no image the
        // result is (null, null).
        val resultForCatching = runCatching {
            context?.let { ctx -> imageUri?.let {
                FileUtils.copyImageToTempCacheFile(it, ctx).path
            } }
        }
        return Pair(resultForCatching.getOrNull(), resultForCatching.exceptionOrNull())
    }

    private fun getDebugInfo(): String {
        // Builds one bracketed line with version name and code, build name, and device
        // manufacturer and model.
        return "[version = ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})" +
            ", build = ${BuildConfig.DEV_BUILD_NAME}" +
            ", device = ${Build.MANUFACTURER} ${Build.MODEL}]"
    }

    override fun onFormSent() {
        showSnackbar(R.string.on_feedback_sent)

        // Waits two seconds so the snackbar can be read before the screen closes.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Возвращаем резульат
                activity?.setResult(Activity.RESULT_OK)

                // The fragment may be detached after the delay, so the activity is read again and
                // the step stops if it is gone.
                val activity = activity ?: return@subscribe
                // Если экран корневой в задаче, открываем главный экран, иначе закрываем активити
                if (activity.isTaskRoot) activity.startDesignMain() else activity.finish()
            }
    }

    /**
     * Returns the same canvas layout for every variant.
     */
    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_feedback_canvas

    override fun getCardsLayoutId(variant: String): Int = R.layout.component_feedback_cards

    override val componentName: String = "feedback"
}
