/*
 * Normalises language codes for the game. fromSystemLanguage lower-cases the code and maps the
 * legacy Java codes; toUsedLanguage keeps the part before the first underscore or hyphen.
 */
package com.bririvan.thelastwar.utils.common;

import java.util.Locale;

/**
 * The game names languages by lower-case ISO 639 codes, with the current codes for Hebrew,
 * Indonesian and Yiddish where Java may still give iw, in and ji.
 */
public class LanguageUtils {
	public static String fromSystemLanguage(String language) {
		// Locale.ROOT keeps lower-casing independent of the device locale; under a Turkish locale,
		// IN would not become in.
		String code = language.toLowerCase(Locale.ROOT);
		if (code.equals("iw")) {
			return "he";
		} else if (code.equals("in")) {
			return "id";
		} else if (code.equals("ji")) {
			return "yi";
		}
		return code;
	}

	/**
	 * Takes a tag such as "pt_BR", "pt-BR" or "PT" and keeps its language part: "pt".
	 */
	public static String toUsedLanguage(String tag) {
		return fromSystemLanguage(tag.split("[_-]")[0]);
	}
}
