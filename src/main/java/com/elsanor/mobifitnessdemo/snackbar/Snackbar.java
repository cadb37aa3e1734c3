/*
 * Shows a short-lived message bar over an activity's content. Callers set a title, a message and
 * an optional action through the chained setters, then call show. show inflates the bar into the
 * content view and replaces any bar already there. The bar is removed after three seconds, or when
 * its action button is tapped.
 */
package com.elsanor.mobifitnessdemo.snackbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elsanor.mobifitnessdemo.R;

public class Snackbar {

	private static final long DURATION_MS = 3000;

	private final Activity activity;
	private String title;
	private String message;
	private int actionResId;
	private Runnable action;

	private Snackbar(Activity activity) {
		this.activity = activity;
	}

	public static Snackbar with(Activity activity) {
		return new Snackbar(activity);
	}

	public Snackbar title(String title) {
		this.title = title;
		return this;
	}

	public Snackbar message(String message) {
		this.message = message;
		return this;
	}

	public Snackbar action(int actionResId, Runnable action) {
		this.actionResId = actionResId;
		this.action = action;
		return this;
	}

	public void show() {
		final ViewGroup root = activity.findViewById(android.R.id.content);
		final View bar = activity.getLayoutInflater().inflate(R.layout.snackbar, root, false);
		final TextView text = bar.findViewById(R.id.snackbarText);
		// Joins title and message with a line break; if either is empty, only the other shows. For
		// example, the title Points with a null message shows just Points.
		text.setText(TextUtils.isEmpty(title) ? message : TextUtils.isEmpty(message) ? title : title + "\n" + message);
		if (action != null) {
			final Button button = bar.findViewById(R.id.snackbarAction);
			// actionResId is a string resource id; the button becomes visible only when an action
			// was given.
			button.setText(actionResId);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(v -> {
				root.removeView(bar);
				action.run();
			});
		}
		// Looked up before the new bar is added, so only an earlier bar with that id is removed.
		final View previous = root.findViewById(R.id.snackbar);
		if (previous != null) {
			root.removeView(previous);
		}
		root.addView(bar);
		// removeView does nothing if the bar was already taken down, either by its button or by a
		// newer bar.
		bar.postDelayed(() -> root.removeView(bar), DURATION_MS);
	}
}
