/*
 * Common base for the app's activities. onCreate injects the shared preferences and helpers, lets
 * the subclass finish setup and build its content, and only then configures navigation, which
 * needs the toolbar and drawer from that content. With a drawer layout, it fills a list from the
 * franchise navigation items and starts another screen when a different action is picked. Without
 * one, it shows an up or close button. It also tracks foreground state, shows snackbars and asks
 * for confirmation before leaving the root of the task.
 */
package com.elsanor.mobifitnessdemo.ui.common;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elsanor.mobifitnessdemo.R;
import com.elsanor.mobifitnessdemo.application.MobiFitnessApplication;
import com.elsanor.mobifitnessdemo.database.NavigationActionInfo;
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs;
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs;
import com.elsanor.mobifitnessdemo.snackbar.Snackbar;
import com.elsanor.mobifitnessdemo.ui.dialog.AlertDialogFragment;
import com.elsanor.mobifitnessdemo.ui.utils.KeyboardTracker;
import com.elsanor.mobifitnessdemo.utils.SpellingResHelper;

import java.util.List;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {

	@Inject
	protected AppPrefs appPrefs;
	@Inject
	protected FranchisePrefs franchisePrefs;
	@Inject
	protected SpellingResHelper spellingResHelper;

	private KeyboardTracker keyboardTracker;
	private boolean onForeground;
	private NavigationActionInfo navigationItem;
	private ListView drawerList;
	private List<NavigationActionInfo> drawerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the hooks below, because configureNavigation reads franchisePrefs and
		// appPrefs, which stay null until injected.
		MobiFitnessApplication.getInstance().inject(this);
		onInjectionFinished();
		createContentView();
		configureNavigation();
	}

	public abstract boolean isDrawerEnabled();

	public abstract boolean isModal();

	public abstract void createContentView();

	public abstract DrawerLayout provideDrawerLayout();

	@NavigationActionInfo.Action
	public abstract String getNavigationAction();

	public abstract Toolbar getToolbar();

	public abstract void onInjectionFinished();

	public void configureNavigation() {
		setSupportActionBar(getToolbar());
		final DrawerLayout drawerLayout = provideDrawerLayout();
		// Screens without a drawer get an up arrow, or a close icon when modal, and skip the
		// drawer list and the unread counter.
		if (drawerLayout == null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (isModal()) {
				getSupportActionBar().setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
			}
			return;
		}
		final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close);
		drawerLayout.addDrawerListener(toggle);
		toggle.syncState();

		drawerItems = franchisePrefs.getNavigationItems();
		// Row positions match drawerItems indices, which the click listener and setNavigationItem
		// rely on.
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1);
		for (NavigationActionInfo item : drawerItems) {
			adapter.add(item.getTitle());
		}
		drawerList = new ListView(this);
		drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener((parent, view, position, id) -> {
			drawerLayout.closeDrawers();
			final NavigationActionInfo item = drawerItems.get(position);
			// Picking the current screen's own action only closes the drawer instead of starting
			// the screen again.
			if (!item.getAction().equals(getNavigationAction())) {
				NavigationKt.startDesignNavigation(this, item.getAction());
			}
		});
		((ViewGroup) findViewById(R.id.navigationFragmentContainer)).addView(drawerList);
		updateUnreadNotificationCounter();
	}

	public void setNavigationItem(NavigationActionInfo navigationItem) {
		this.navigationItem = navigationItem;
		// drawerList exists only after a drawer was configured. Every row whose action matches is
		// checked, so navigationItem must be non-null here, because its action is read.
		if (drawerList != null) {
			for (int i = 0; i < drawerItems.size(); i++) {
				if (drawerItems.get(i).getAction().equals(navigationItem.getAction())) {
					drawerList.setItemChecked(i, true);
				}
			}
		}
		updateTitle();
	}

	public void updateTitle() {
		// A null title, as in FranchisePrefs' fallback item, keeps the current title.
		if (navigationItem != null && navigationItem.getTitle() != null) {
			setTitle(navigationItem.getTitle());
		}
	}

	public int getDrawerWidth() {
		// Screen width minus one action bar height, capped at drawer_max_width. For example, 1080
		// px wide with a 168 px bar gives 912, unless the cap is smaller.
		final int width = getResources().getDisplayMetrics().widthPixels
				- getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
		return Math.min(width, getResources().getDimensionPixelSize(R.dimen.drawer_max_width));
	}

	public void setKeyboardTracker(KeyboardTracker keyboardTracker) {
		this.keyboardTracker = keyboardTracker;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared in onPause, so isOnForeground is true only between resume and pause.
		onForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		onForeground = false;
	}

	public boolean isOnForeground() {
		return onForeground;
	}

	public void requestRecreation() {
		recreate();
	}

	public void showSnackbarForPoints(int points, String text) {
		// A null text leaves only the title in the bar.
		Snackbar.with(this).title(getString(R.string.points_added, points)).message(text).show();
	}

	public void showSnackbarForNewStatus() {
		Snackbar.with(this).message(getString(R.string.new_status_reached)).show();
	}

	public void updateUnreadNotificationCounter() {
		final int count = appPrefs.getUnreadNotificationCount();
		// Only drawer screens show the subtitle. A count of 0 clears it, while a count such as 3
		// shows the formatted unread string.
		if (provideDrawerLayout() != null) {
			getSupportActionBar().setSubtitle(count > 0 ? getString(R.string.unread_notifications, count) : null);
		}
	}

	@Override
	public void onBackPressed() {
		// Only the task's root activity asks for confirmation; other activities go back normally.
		if (!isTaskRoot()) {
			super.onBackPressed();
			return;
		}
		new AlertDialogFragment.AlertDialogBuilder(this)
				.setMessage(getString(R.string.exit_confirmation))
				.setPositiveButtonText(R.string.ok)
				.setNegativeButtonText(R.string.cancel)
				.setRequestCode(50)
				.build()
				.show(getSupportFragmentManager(), null);
	}
}
