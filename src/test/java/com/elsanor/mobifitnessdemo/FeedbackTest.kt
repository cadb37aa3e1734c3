/*
 * Robolectric tests that drive the feedback screen of DesignActivity against the stub API server
 * set up by TestApp. open() starts the activity on the "feedback" screen and returns once the
 * email field is filled. type() sets a field's text. send() clicks the send button and waits for
 * the expected snackbar text. The first test covers the prefilled form, the call menu and
 * switching the phone country. The second covers validation, attaching an image, and a failed and
 * then a successful send.
 */
package com.elsanor.mobifitnessdemo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elsanor.mobifitnessdemo.domain.model.preferences.*
import com.elsanor.mobifitnessdemo.ui.common.DesignActivity
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldView
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * launch() shows the window before the data arrive, so this waits for the email field to fill.
     * Reading fields earlier would see them empty.
     */
    private fun open() = launch(Intent(app, DesignActivity::class.java).putExtra(DesignActivity.EXTRA_SCREEN, "feedback")).get()
        .also { a -> await { a.findViewById<EditText>(R.id.feedbackEmailField).text.isNotEmpty() } }

    private fun DesignActivity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * await throws AssertionError if this snackbar text never appears, and text() gives null while
     * the snackbar is hidden. A wrong message therefore fails here, not at a later assertion.
     */
    private fun DesignActivity.send(snackbar: String) {
        findViewById<Button>(R.id.feedbackSendButton).performClick()
        await { text(R.id.snackbarText) == snackbar }
    }

    @Test
    fun formOpensFromFranchiseAndAccount() {
        // Set before open() so that the call menu item dials this number, as checked below.
        ClubPrefs(app).phone = "+74951234567"
        val activity = open()
        val phone = activity.findViewById<PhoneFieldView>(R.id.feedbackPhoneField)
        assertEquals("anna@example.com", activity.text(R.id.feedbackEmailField))
        // The prefix and the number sit in separate views of PhoneFieldView, so they are joined
        // with a space to compare.
        assertEquals("+7 916 123-45-67", "${phone.prefixView.text} ${phone.fieldView.text}")
        assertEquals(3, activity.findViewById<Spinner>(R.id.feedbackThemeSpinner).count)
        val send = activity.findViewById<Button>(R.id.feedbackSendButton)
        // The send button stays disabled until the rules checkbox is ticked.
        assertFalse(send.isEnabled)
        activity.findViewById<CheckBox>(R.id.feedbackAcceptRulesCheckbox).performClick()
        assertTrue(send.isEnabled)
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_call))
        assertEquals("tel:+74951234567", shadowOf(activity).nextStartedActivity.dataString)

        phone.prefixView.performClick()
        // Idles the main looper once so the country picker dialog gets shown.
        await { true }
        // The picker is a child fragment of the first fragment, not a fragment of the activity.
        val list = ((activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.single() as DialogFragment).dialog as AlertDialog).listView
        // Picks the row by its label, so the test does not depend on the list order.
        shadowOf(list).performItemClick((0 until list.count).first { list.getItemAtPosition(it) == "United States +1" })
        await { phone.prefixView.text == "+1" }
        // The same digits are regrouped for the new prefix: 916 123-45-67 becomes 916-123-4567.
        assertEquals("916-123-4567", phone.fieldView.text.toString())
    }

    @Test
    fun attachValidateAndSend() {
        val activity = open()
        // The count before sending, used to check that the failed send adds nothing.
        val received = TestApp.server.feedback.size
        activity.type(R.id.feedbackEmailField, "not an email")
        activity.findViewById<PhoneFieldView>(R.id.feedbackPhoneField).fieldView.setText("")
        // The checks run in order: topic first, then contact, then message. Each send fixes one
        // field, so each later message shows up.
        activity.send("Choose a topic")
        activity.findViewById<Spinner>(R.id.feedbackThemeSpinner).setSelection(1)
        activity.send("Enter a phone or a valid email")
        activity.type(R.id.feedbackEmailField, "anna@example.com")
        activity.findViewById<PhoneFieldView>(R.id.feedbackPhoneField).fieldView.setText("9161234567")
        activity.send("Enter a message")

        activity.findViewById<TextView>(R.id.feedbackAttachFileView).performClick()
        val pick = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        val image = Uri.parse("content://media/photo.png")
        // Lets the content resolver open the picked URI. The path is relative to the working
        // directory.
        shadowOf(app.contentResolver).registerInputStream(image, File("stubs/data/photos/north.png").inputStream())
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        // The label shows the last path segment of the picked URI.
        assertEquals("photo.png", activity.text(R.id.feedbackAttachFileView))

        // Points the API at a port where the stub server does not listen, so the send fails.
        AppPrefs(app).apiUrl = "http://127.0.0.1:9/"
        activity.type(R.id.feedbackMessageField, "Hello")
        activity.send("Something went wrong")
        assertEquals(received, TestApp.server.feedback.size)
        AppPrefs(app).apiUrl = TestApp.url
        activity.send("Thank you, your message is sent")
        val sent = JSONObject(TestApp.server.feedback.last())
        // The phone is sent as digits with the country code and no plus, and spinner position 1 is
        // sent as topic 2.
        assertEquals("anna@example.com 79161234567 2", "${sent["email"]} ${sent["phone"]} ${sent["topic"]}")
        assertTrue(sent.getString("image").isNotEmpty())
        // The message is followed by the app version info.
        assertTrue(sent.getString("text").startsWith("Hello \n\n[version = 4.7.6 (9)"))
        // After a successful send, an activity is started without the screen extra.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        assertNull(shadowOf(activity).nextStartedActivity.getStringExtra(DesignActivity.EXTRA_SCREEN))

        activity.findViewById<Button>(R.id.feedbackClearAttachedFileView).performClick()
        assertEquals("Attach a photo", activity.text(R.id.feedbackAttachFileView))
    }
}
