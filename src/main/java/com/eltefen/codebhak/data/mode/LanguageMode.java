/*
 * Maps each translation direction to the actions used for its main, index and grammar lookups, and
 * finds a mode by its display name.
 */
package com.eltefen.codebhak.data.mode;

public enum LanguageMode {
	// Translation direction modes
	MODE_MAIN_TO_ANOTHER("English",TranslateAction.TRANSLATE_B_TO_A,TranslateAction.TRANSLATE_A_TO_B,TranslateAction.TRANSLATE_INDEX,TranslateAction.TRANSLATE_GRAMMAR_B_TO_A),
	MODE_ANOTHER_TO_MAIN("Another",TranslateAction.TRANSLATE_A_TO_B,TranslateAction.TRANSLATE_B_TO_A,TranslateAction.TRANSLATE_INDEX,TranslateAction.TRANSLATE_GRAMMAR_A_TO_B);

	private final TranslateAction main,index,grammar;
	private final String name;

	LanguageMode(String name,TranslateAction main,TranslateAction another,TranslateAction index,TranslateAction grammar) {
		this.name = name;
		this.main = main;
		this.index = index;
		this.grammar = grammar;
	}

	/**
	 * Compares against the stored name, not the constant name, and case-sensitively: "English"
	 * yields MODE_MAIN_TO_ANOTHER, while "MODE_MAIN_TO_ANOTHER" throws IllegalArgumentException.
	 */
	public static LanguageMode getModeFromName(String name) {
		for (LanguageMode m : values()) {
			if (m.name.equals(name)) {
				return m;
			}
		}
		throw new IllegalArgumentException("Invalid name");
	}

	public TranslateAction getGrammar() {
		return grammar;
	}

	public TranslateAction getIndex() {
		return index;
	}

	public TranslateAction getMain() {
		return main;
	}

	public String getName() {
		return name;
	}
}
