/*
 * Abstract base activity that builds the shared screen frame around a subclass's layout, links it
 * to a navigation item and reacts to app-wide EventBus events. Subclasses call the four-argument
 * onCreate, which stores the layout id, navigation action and drawer flag before the base creation
 * runs, so they are set if the base class calls the overridden hooks during it. createContentView
 * then picks a drawer or simple frame and inflates the content into it, and configureNavigation
 * resolves the navigation item from the stored action. The activity is registered on the default
 * EventBus after creation and unregistered in onDestroy; onEventMainThread handlers run on the
 * main thread.
 */
package com.elsanor.mobifitnessdemo.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo;
import com.elsanor.mobifitnessdemo.event.ClearTaskStackEvent;
import com.elsanor.mobifitnessdemo.event.PointsAddedRemotelyEvent;
import com.elsanor.mobifitnessdemo.event.ThemeChangedEvent;
import com.elsanor.mobifitnessdemo.event.UnreadNotificationCountChangedEvent;
import com.elsanor.mobifitnessdemo.snackbar.Snackbar;
import com.elsanor.mobifitnessdemo.ui.common.BaseActivity;
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment;
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardTracker;

import de.greenrobot.event.EventBus;

public abstract class MobifitnessActivity extends BaseActivity implements AlertDialogFragment.AlertDialogListener {

	public static final String EXTRA_ID = "EXTRA_ID";

	public Toolbar toolbar;

	private String navigationItemAction;
	private DrawerLayout drawerLayout;
	private int contentViewId;
	private boolean drawerEnabled = false;

	/**
	 * Subclasses call this from their own onCreate in place of the plain one; the fields must be
	 * assigned before super.onCreate.
	 */
	public void onCreate(Bundle savedInstanceState, int contentViewId, @NavigationActionInfo.Action String navigationAction, boolean drawerEnabled) {
		this.drawerEnabled = drawerEnabled;
		this.contentViewId = contentViewId;
		this.navigationItemAction = navigationAction;
		super.onCreate(savedInstanceState);
		updateTitle();
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean isDrawerEnabled() {
		// A null action also enables the drawer, because "none".equals(null) is false; only the
		// exact action "none" with the flag false gives the simple frame.
		return drawerEnabled || !"none".equals(navigationItemAction);
	}

	@Override
	public boolean isModal() {
		return false;
	}

	@Override
	public void createContentView() {
		if (isDrawerEnabled()) {
			setContentView(R.layout.activity_base);
			final ViewGroup frameLayout = findViewById(R.id.activityFrame);
			// Inflating with attachToRoot false keeps the frame's layout params on the content
			// view, and addView then attaches it.
			frameLayout.addView(getLayoutInflater().inflate(contentViewId, frameLayout, false));
			final FrameLayout container = findViewById(com.elsanor.monroe910516.R.id.navigationFragmentContainer);
			// The navigation panel width comes from getDrawerWidth rather than from the layout.
			container.getLayoutParams().width = getDrawerWidth();
			setKeyboardTracker(new KeyboardTracker(frameLayout, appPrefs.getScreenHeight()));
		} else {
			setContentView(R.layout.activity_base_simple);
			final ViewGroup frameLayout = findViewById(R.id.activityFrame);
			frameLayout.addView(getLayoutInflater().inflate(contentViewId, frameLayout, false));
			setKeyboardTracker(new KeyboardTracker(frameLayout, appPrefs.getScreenHeight()));
		}
		toolbar = findViewById(R.id.toolbar);
		drawerLayout = findViewById(com.elsanor.monroe910516.R.id.drawerLayout);
	}

	@Override
	public void configureNavigation() {
		super.configureNavigation();
		// The item whose action matches navigationItemAction becomes the selected navigation
		// entry.
		setNavigationItem(franchisePrefs.findNavigationItemByAction(navigationItemAction));
	}

	@Override
	public DrawerLayout provideDrawerLayout() {
		return drawerLayout;
	}

	@Override
	public String getNavigationAction() {
		return navigationItemAction;
	}

	/**
	 * Subclasses return false to stay alive when the theme changes instead of being recreated.
	 */
	public boolean restartOnThemeChange() {
		return true;
	}

	@Override
	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate so that a destroyed activity gets no further
		// events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's home button behaves like the back key.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onInjectionFinished() {

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Bundle args) {
		// Request codes other than 50 are ignored.
		switch (requestCode) {
			// request code of the exit confirmation dialog
			case 50:
				finish();
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Bundle args) {
	}

	public void showSnackbar(String title, String description) {
		Snackbar
				.with(this)
				.title(title)
				.message(description)
				.show();
	}

	public void showSnackbarWithDescription(int titleResId, int descrResId) {
		showSnackbarWithDescription(spellingResHelper.getString(titleResId), spellingResHelper.getString(descrResId));
	}

	public void showSnackbarWithDescription(String title, final String description) {
		// Only the title shows in the snackbar; the full description opens in a dialog when the
		// details action is tapped.
		Snackbar.with(this).message(title).action(R.string.details, () -> showSnackbarDescription(description)).show();
	}

	private void showSnackbarDescription(String description) {
		new AlertDialogFragment.AlertDialogBuilder(this).setMessage(description).build().show(getSupportFragmentManager(), null);
	}

	// ********************************************* Events ***************************************************************//

	public void onEventMainThread(ClearTaskStackEvent event) {
		// Only activities in the background that are not already finishing close, so the visible
		// one stays on top.
		if (!isOnForeground() && !isFinishing()) {
			finish();
		}
	}

	public void onEventMainThread(PointsAddedRemotelyEvent event) {
		// Every registered activity receives this event, so the check lets only the foreground one
		// show the snackbars.
		if (!isOnForeground()) {
			return;
		}
		showSnackbarForPoints(event.getPointsAdded(), event.getText());
		if (event.getReachedNewStatus()) {
			showSnackbarForNewStatus();
		}
	}

	public void onEventMainThread(UnreadNotificationCountChangedEvent event) {
		updateUnreadNotificationCounter();
	}

	public void onEventMainThread(ThemeChangedEvent event) {
		// Recreation happens only if the subclass allows it.
		if (restartOnThemeChange()) {
			requestRecreation();
		}
	}
}
