/*
 * Defines typed DataStore preference keys. The string names are what get persisted, so renaming
 * one stops existing stored values from being read.
 */
package app.prefs;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class PrefKeys {
    public static final Preferences.Key<Boolean> firstTimeEntry = PreferencesKeys.booleanKey("key_is_first_time_to_enter_app");
    public static final Preferences.Key<Integer> privacyAgreementVersion = PreferencesKeys.intKey("key_privacy_agreement_version_read_by_user");
    public static final Preferences.Key<Boolean> hasShownInAppReview = PreferencesKeys.booleanKey("key_has_shown_in_app_review");
    /**
     * All the URLs share one string value, so any list encoding is decided by the code that reads
     * and writes it.
     */
    public static final Preferences.Key<String> webUrls = PreferencesKeys.stringKey("key_web_urls");
    public static final Preferences.Key<Boolean> canShowSetupWizard = PreferencesKeys.booleanKey("key_can_show_setup_wizard");
    /**
     * Held as a long.
     */
    public static final Preferences.Key<Long> aiQuotaLastSyncTime = PreferencesKeys.longKey("key_ai_quota_last_sync_time");
    public static final Preferences.Key<Boolean> aiFeatureTestingDialogShown = PreferencesKeys.booleanKey("key_ai_feature_pub_testing_dialog_shown");
}
