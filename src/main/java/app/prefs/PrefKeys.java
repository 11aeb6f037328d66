package app.prefs;

import storage.PreferenceStore;

/**
 * Typed preference keys, one per stored setting, each bound to the value type it holds.
 */
public final class PrefKeys {
    public static final PreferenceStore.PreferenceKey<Boolean> firstTimeEntry = new PreferenceStore.PreferenceKey<>("key_is_first_time_to_enter_app");
    public static final PreferenceStore.PreferenceKey<Integer> privacyAgreementVersion = new PreferenceStore.PreferenceKey<>("key_privacy_agreement_version_read_by_user");
    public static final PreferenceStore.PreferenceKey<Boolean> hasShownInAppReview = new PreferenceStore.PreferenceKey<>("key_has_shown_in_app_review");
    public static final PreferenceStore.PreferenceKey<String> webUrls = new PreferenceStore.PreferenceKey<>("key_web_urls");
    public static final PreferenceStore.PreferenceKey<Boolean> canShowSetupWizard = new PreferenceStore.PreferenceKey<>("key_can_show_setup_wizard");
    /**
     * The only Long key here; the name marks it as a time.
     */
    public static final PreferenceStore.PreferenceKey<Long> aiQuotaLastSyncTime = new PreferenceStore.PreferenceKey<>("key_ai_quota_last_sync_time");
    public static final PreferenceStore.PreferenceKey<Boolean> aiFeatureTestingDialogShown = new PreferenceStore.PreferenceKey<>("key_ai_feature_pub_testing_dialog_shown");
}
