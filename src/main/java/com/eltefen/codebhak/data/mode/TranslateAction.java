/*
 * Names the translation lookups that LanguageMode assigns to each direction.
 */
package com.eltefen.codebhak.data.mode;

public enum TranslateAction {
	TRANSLATE_A_TO_B,
	TRANSLATE_B_TO_A,
	TRANSLATE_INDEX,
	TRANSLATE_GRAMMAR_B_TO_A,
	TRANSLATE_GRAMMAR_A_TO_B
}
