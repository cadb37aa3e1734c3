// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which does not
// exist for Kotlin 2: the views of component_feedback_canvas that FeedbackFragment reads.
package kotlinx.android.synthetic.main.component_feedback_canvas

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.ui.widgets.AppCheckBox
import com.elsanor.mobifitnessdemo.ui.widgets.AppSpinner
import com.elsanor.mobifitnessdemo.ui.widgets.phone.PhoneFieldView

/**
 * Unlike the plugin's synthetic accessors, which cache views and give null before the fragment has
 * a view, these look the view up on every read and throw from requireView().
 */
val Fragment.feedbackPhoneField get() = requireView().findViewById<PhoneFieldView>(R.id.feedbackPhoneField)
val Fragment.feedbackThemeSpinner get() = requireView().findViewById<AppSpinner>(R.id.feedbackThemeSpinner)
val Fragment.feedbackEmailField get() = requireView().findViewById<EditText>(R.id.feedbackEmailField)
val Fragment.feedbackMessageField get() = requireView().findViewById<EditText>(R.id.feedbackMessageField)
val Fragment.feedbackAttachFileIconView get() = requireView().findViewById<ImageView>(R.id.feedbackAttachFileIconView)
val Fragment.feedbackAttachFileView get() = requireView().findViewById<TextView>(R.id.feedbackAttachFileView)
val Fragment.feedbackClearAttachedFileView get() = requireView().findViewById<View>(R.id.feedbackClearAttachedFileView)
val Fragment.feedbackAcceptRulesContainer get() = requireView().findViewById<View>(R.id.feedbackAcceptRulesContainer)
val Fragment.feedbackAcceptRulesCheckbox get() = requireView().findViewById<AppCheckBox>(R.id.feedbackAcceptRulesCheckbox)
val Fragment.feedbackRulesLinkView get() = requireView().findViewById<TextView>(R.id.feedbackRulesLinkView)
val Fragment.feedbackSendButton get() = requireView().findViewById<Button>(R.id.feedbackSendButton)
