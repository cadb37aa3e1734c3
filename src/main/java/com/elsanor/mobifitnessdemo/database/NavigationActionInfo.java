/*
 * Pairs a navigation title with an action string. FranchisePrefs builds these from stored JSON,
 * and BaseActivity uses them for drawer rows and the screen title.
 */
package com.elsanor.mobifitnessdemo.database;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NavigationActionInfo {

	/**
	 * SOURCE retention makes this a lint-time check only; actions parsed from JSON are not checked
	 * at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({"none", "clubs", "feedback", "salon", "instructors", "staff"})
	public @interface Action {
	}

	private final String title;
	private final String action;

	public NavigationActionInfo(String title, @Action String action) {
		// The title may be null, as in FranchisePrefs' fallback item; BaseActivity then leaves the
		// screen title unchanged.
		this.title = title;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	@Action
	public String getAction() {
		return action;
	}
}
