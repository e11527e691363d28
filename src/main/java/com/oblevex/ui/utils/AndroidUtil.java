/*
 * Static helpers around a Context: screen density checks, switching the resource language,
 * checking a language code, mail through a chooser, the package version name, a platform level
 * check and reading raw resources as text. The lookups that can fail, the version name and the raw
 * text, return empty text instead of throwing.
 */
package com.oblevex.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class AndroidUtil {

	public static boolean isLDPI(Context aContext) {
		// Low density covers anything at or below DENSITY_LOW, but the medium and high checks need
		// an exact match, so a density that falls between them is neither.
		return density(aContext) <= DisplayMetrics.DENSITY_LOW;
	}

	public static boolean isMDPI(Context aContext) {
		return density(aContext) == DisplayMetrics.DENSITY_MEDIUM;
	}

	public static boolean isHDPI(Context aContext) {
		return density(aContext) == DisplayMetrics.DENSITY_HIGH;
	}

	private static int density(Context aContext) {
		return aContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Sets the language of the context's resources, and the default locale.
	 */
	public static void localize(String aLanguageCode, Context aContext) {
		Locale _locale = new Locale(aLanguageCode);
		// The default locale is process-wide, so this also changes later date and number
		// formatting outside these resources.
		Locale.setDefault(_locale);
		// A copy of the current configuration is changed, so only the locale differs when
		// updateConfiguration applies it with the same display metrics.
		Configuration _configuration = new Configuration(aContext.getResources().getConfiguration());
		_configuration.locale = _locale;
		aContext.getResources().updateConfiguration(_configuration,
				aContext.getResources().getDisplayMetrics());
	}

	public static boolean isLanguageSupported(String aLanguageCode) {
		// Only the language part of each available locale is compared, so any regional variant
		// counts, and the code must match exactly as given.
		for (Locale _locale : Locale.getAvailableLocales()) {
			if (_locale.getLanguage().equals(aLanguageCode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets the user choose the mail app, with the address, subject and message filled in.
	 */
	public static void sendEmail(Context aContext, String anAddress, String aSubject,
			String aMessage, String aChooserTitle) {
		Intent _intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle mail.
		_intent.setType("message/rfc822");
		_intent.putExtra(Intent.EXTRA_EMAIL, new String[] { anAddress });
		_intent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
		_intent.putExtra(Intent.EXTRA_TEXT, aMessage);
		aContext.startActivity(Intent.createChooser(_intent, aChooserTitle));
	}

	public static String getVersionName(Context aContext) {
		try {
			return aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException anExc) {
			// An unknown package yields empty text instead of an exception.
			return "";
		}
	}

	/**
	 * New platforms play a video straight from its link; older ones download it first.
	 */
	public static boolean isNewSDK(Context aContext) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static String readTextFromResource(Context aContext, int aResourceId) {
		try (InputStream _in = aContext.getResources().openRawResource(aResourceId)) {
			// The whole resource is read into memory at once; a read failure yields empty text.
			return new String(_in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException anExc) {
			return "";
		}
	}
}
