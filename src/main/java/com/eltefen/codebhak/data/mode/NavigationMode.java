/*
 * Lists the navigation drawer entries, each tied to a drawer position and a string name, with
 * lookups by either key.
 */
package com.eltefen.codebhak.data.mode;

public enum NavigationMode {
	// Navigation drawer modes
	CAT(0, "category"), 
	WORDBOOK_BROWSE(1, "wordbook_browse"), 
	TSC_CAMERA(2, "text_sccaner_camera"),
	ONLINE_TRANSLATE(3, "online_translate"),
	WORDBOOK_FAVORITES(4, "wordbook_favorites"),
	WORDBOOK_HISTORY(5, "wordbook_history"),
	RATE(6, "rate"),
	FACEBOOK_SHARE(7, "facebook_share");

	private final int position;
	private final String name;

	NavigationMode(int position, String name) {
		this.position = position;
		this.name = name;
	}

	public static NavigationMode getModeFromName(String name) {
		for (NavigationMode m : values()) {
			if (m.name.equals(name)) {
				return m;
			}
		}
		throw new IllegalArgumentException("Invalid name");
	}

	/**
	 * Scans values() linearly; positions 0 through 7 match, any other position throws
	 * IllegalArgumentException.
	 */
	public static NavigationMode getModeFromPosition(int position) {
		for (NavigationMode m : values()) {
			if (m.position == position) {
				return m;
			}
		}
		throw new IllegalArgumentException("Invalid nav drawer position");
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returning the string name lets getModeFromName(m.toString()) map back to the same constant.
	 */
	@Override
	public String toString() {
		return name;
	}
}
