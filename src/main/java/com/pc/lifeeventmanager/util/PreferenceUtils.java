package com.pc.lifeeventmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Helper for all Shared Preferences. */
public class PreferenceUtils {

	private static final String DEFAULT_PLAN_TYPE = "defaultplantype";
	private static final String DEFAULT_PLAN_OF_PLAN_TYPE = "defaultplanofplantype";
	private static final String IS_PREMIUM_USER = "ispremiumuser";
	private static final String IS_FULL_ADD_MASK = "fulladmask";
	private static final String DEFAULT_PLAN_ID_PREF_KEY = "defaultplanid";
	private static final String FB_POSTING_ENABLED_PREF_KEY = "fbposting";

	private static final String NETWORTH_USER_SECURITY_INFO = "networthsecurityinfo";
	
	private static final String PREMIUM_PKG_NAME = "premiumpkgname";

	/** The stock quote service URL, to which the symbol is appended. */
	public static final String QUOTE_URL_PREF_KEY = "quoteurl";

	public static String getQuoteUrl(final Context mContext, final String defaultUrl) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString(QUOTE_URL_PREF_KEY, defaultUrl);
	}

	/**
	 * Fetches the default plan Id.
	 *
	 * @param mContext The context.
	 * @return The default plan Id.
	 */
	public static long getDefaultPlanId(final Context mContext) {
		// -1 is stored as the "no default plan" value.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		long defaultPlanId = prefs.getLong(DEFAULT_PLAN_ID_PREF_KEY, -1);
		return defaultPlanId;
	}

	/**
	 * Indicates if the default plan is valid or not.
	 *
	 * @param mContext The context
	 * @return True if a default plan id is set
	 */
	public static boolean isDefaultPlanValid(final Context mContext) {
		long defaultPlanId = PreferenceUtils.getDefaultPlanId(mContext);
		// Any id of 0 or more counts as valid. Only the -1 default fails.
		return defaultPlanId > -1;
	}

	/**
	 * Indicates if the facebook post is enabled or not.
	 *
	 * @param mContext The context
	 * @return True if facebook post is enabled
	 */
	public static boolean isFBPostingEnabled(final Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean isFBPostingEnabled = prefs.getBoolean(
				FB_POSTING_ENABLED_PREF_KEY, false);
		return isFBPostingEnabled;
	}

	/**
	 * Enables or disables the facebook posting.
	 *
	 * @param mContext The context
	 * @param isEnabed enables or disables the facebook posting.
	 */
	public static void setFBPostingEnabled(final Context mContext, boolean isEnabed) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(FB_POSTING_ENABLED_PREF_KEY, isEnabed);
		// commit() writes synchronously on the calling thread, and its boolean result is ignored.
		// The same applies to every setter in this class.
		editor.commit();

	}

	/**
	 * Sets the default plan for a planType.
	 *
	 * @param mContext The context
	 * @param planType plan type
	 * @param planId plan id
	 */
	public static void setDefaultPlanOfPlanType(final Context mContext, long planType,
			long planId) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// Each plan type has its own key, for example planType 3 uses "defaultplanofplantype_3".
		// The getter must build the key the same way.
		editor.putLong(DEFAULT_PLAN_OF_PLAN_TYPE + "_" + planType, planId);
		editor.commit();
	}

	/**
	 * Gets the default plan of planType.
	 *
	 * @param mContext The context
	 * @param planType plan type
	 * @return plan id
	 */
	public static long getDefaultPlanOfPlanType(final Context mContext, long planType) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns -1 when no default was ever saved for this plan type.
		long defaultPlanId = prefs.getLong(DEFAULT_PLAN_OF_PLAN_TYPE + "_"
				+ planType, -1);
		return defaultPlanId;
	}

	/**
	 * Sets the default plantype.
	 *
	 * @param mContext The context
	 * @param defaultCategory The category to be set as default.
	 */
	public static void setDefaultPlanType(final Context mContext,
			final String defaultCategory) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(DEFAULT_PLAN_TYPE, defaultCategory);
		editor.commit();
	}

	/**
	 * Gets the default plan type.
	 *
	 * @param mContext The context
	 * @return plan type
	 */
	public static String getDefaultPlanType(final Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns null until setDefaultPlanType has been called.
		String defaultPlanType = prefs.getString(DEFAULT_PLAN_TYPE, null);
		return defaultPlanType;
	}

	/**
	 * Sets the networth user for given user info.
	 *
	 * @param mContext The context
	 * @param userSecurityInfo The networth user info.
	 */
	public static void setNetworthUser(final Context mContext, final String[] userSecurityInfo) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < userSecurityInfo.length; i++) {
			// The index is appended with no separator, giving keys like "networthsecurityinfo0".
			// Entries from an earlier, longer array are not removed.
			editor.putString(NETWORTH_USER_SECURITY_INFO + i,
					userSecurityInfo[i]);
		}
		editor.commit();
	}

	/**
	 * Gets the networth user.
	 *
	 * @param mContext The context.
	 * @return user security info.
	 */
	public static String[] getNetworthUser(final Context mContext) {
		// Only indexes 0 to 2 are read, whatever length was saved. An entry that is not set comes
		// back as null.
		String[] userSecurityInfo = new String[3];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		for (int i = 0; i < userSecurityInfo.length; i++) {
			userSecurityInfo[i] = prefs.getString(NETWORTH_USER_SECURITY_INFO
					+ i, null);
		}
		return userSecurityInfo;
	}

	/**
	 * Sets the premium user.
	 *
	 * @param mContext The context
	 * @param isPremium The premium user info.
	 */
	public static void setPremiumUser(final Context mContext, final boolean isPremium) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// The flag is stored as a String rather than a boolean. isPremiumUser and getPremiumUser
		// both read it through getString, so the stored type must stay a String.
		editor.putString(IS_PREMIUM_USER, isPremium ? "true" : "false");
		editor.commit();
	}

	/**
	 * Gets the premium user value.
	 *
	 * @param mContext The context.
	 * @return The stored premium user flag as a String, or null if not set.
	 */
	public static String getPremiumUser(final Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String isPremiumUser = prefs.getString(IS_PREMIUM_USER, null);
		return isPremiumUser;
	}

	/**
	 * Indicates whether the user is a premium user or not.
	 *
	 * @param mContext The context.
	 * @return True if premium user
	 */
	public static boolean isPremiumUser(final Context mContext) {
		String isPremiumUserStr = getPremiumUser(mContext);
		// Boolean.valueOf is true only for "true" ignoring case. Null and any other text give
		// false.
		isPremiumUserStr = (isPremiumUserStr == null ? "false" : isPremiumUserStr);
		boolean isPremiumUser = Boolean.valueOf(isPremiumUserStr);
		return isPremiumUser;
	}
	
	/**
	 * Sets the premium user package name.
	 *
	 * @param mContext The context
	 * @param premiumPkgName The premium user package name info.
	 */
	public static void setPremiumPkgName(final Context mContext, final String premiumPkgName) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREMIUM_PKG_NAME, premiumPkgName);
		editor.commit();
	}

	/**
	 * Gets the premium user package name.
	 *
	 * @param mContext The context.
	 * @return The premium package name, or null if not set.
	 */
	public static String getPremiumPkgName(final Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String premiumPkgName = prefs.getString(PREMIUM_PKG_NAME, null);
		return premiumPkgName;
	}	

	/**
	 * Sets the full ads mask.
	 *
	 * @param mContext The context
	 * @param fullAdsMask indicates whether full add mask is enabled or not.
	 */
	public static void setFullAdsMask(final Context mContext, final boolean fullAdsMask) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_FULL_ADD_MASK, fullAdsMask);
		editor.commit();
	}

	/**
	 * Gets the full ads mask value.
	 *
	 * @param mContext The context.
	 * @return True if full ads mask enabled, otherwise false.
	 */
	public static boolean isFullAdsMaskEnabled(final Context mContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Defaults to false when setFullAdsMask has never been called.
		final boolean fullAdsMask = prefs.getBoolean(IS_FULL_ADD_MASK, false);
		return fullAdsMask;
	}
}
