/*
 * Holds the shared Google billing identifiers: status codes for free-trial checks, product IDs,
 * offer tag strings, base-plan IDs, and two default maps from product ID to a list of plan IDs.
 * Everything is static and immutable, and the single INSTANCE only exposes the two maps through
 * getters.
 */
package com.pelvimex.aiocr.domain.models.transactions.google;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class GoogleBillingConstants {

	/**
	 * Zero means OK, and the negative values tell an abnormal-time result apart from any other
	 * error.
	 */
	public static final int GOOGLE_FREE_TRIAL_OK = 0;
	public static final int GOOGLE_FREE_TRIAL_ABNORMAL_TIME = -1;
	public static final int GOOGLE_FREE_TRIAL_OTHER_ERROR = -999;

	public static final String GOOGLE_VIP_BASIC_SUB = "vip_subscription";
	public static final String GOOGLE_VIP_BASIC_IN_APP = "vip_in_app";
	public static final String GOOGLE_AI_QUOTA_10_IN_APP = "ai_quota_2_m";
	public static final String GOOGLE_AI_QUOTA_1_IN_APP = "ai_quota_0_2_m";

	public static final String GOOGLE_TAG_DISCOUNT = "discount";
	public static final String GOOGLE_TAG_FREE_TRIAL = "free-trial";
	public static final String GOOGLE_TAG_DEV = "dev";
	public static final String GOOGLE_TAG_PREPAID = "prepaid";
	public static final String GOOGLE_TAG_AUTO_RENEWING = "auto-renewing";
	public static final String GOOGLE_TAG_DISCOUNT_10_OFF = "discount-10-off";
	public static final String GOOGLE_TAG_DISCOUNT_20_OFF = "discount-20-off";
	public static final String GOOGLE_TAG_DISCOUNT_30_OFF = "discount-30-off";
	public static final String GOOGLE_TAG_DISCOUNT_40_OFF = "discount-40-off";
	public static final String GOOGLE_TAG_DISCOUNT_50_OFF = "discount-50-off";
	public static final String GOOGLE_TAG_PREFIX_DISCOUNT_TYPE = "type-";
	/**
	 * Built from the prefix, so it reads "type-1"; changing the prefix changes this tag too.
	 */
	public static final String GOOGLE_TAG_DISCOUNT_TYPE_1 = GOOGLE_TAG_PREFIX_DISCOUNT_TYPE + "1";
	public static final String GOOGLE_TAG_SUFFIX_DISCOUNT_FREE_TRIAL = "-free-trial";
	public static final String GOOGLE_VIP_MONTHLY_PLAN_ID = "monthly-auto-renewing";
	public static final String GOOGLE_VIP_YEARLY_PLAN_ID = "yearly-auto-renewing";
	public static final String GOOGLE_VIP_YEAR_PREPAID_PLAN_ID = "year-prepaid";



	/**
	 * Kotlin mapOf keeps insertion order and returns a read-only map. The subscription product
	 * lists only the yearly plan, while the in-app product maps to an empty list.
	 */
	private static final Map<String, List<String>> DEFAULT_ELIGIBLE_VIP_PRODUCT = MapsKt.mapOf(
		new Pair<>( GOOGLE_VIP_BASIC_SUB, CollectionsKt.listOf( GOOGLE_VIP_YEARLY_PLAN_ID ) ),
		new Pair<>( GOOGLE_VIP_BASIC_IN_APP, CollectionsKt.<String>emptyList() ) );

	/**
	 * Both AI quota products map to empty plan lists.
	 */
	private static final Map<String, List<String>> DEFAULT_ELIGIBLE_AI_QUOTA_PRODUCT = MapsKt.mapOf(
		new Pair<>( GOOGLE_AI_QUOTA_1_IN_APP, CollectionsKt.<String>emptyList() ),
		new Pair<>( GOOGLE_AI_QUOTA_10_IN_APP, CollectionsKt.<String>emptyList() ) );

	public static final GoogleBillingConstants INSTANCE = new GoogleBillingConstants();

	/**
	 * Private so that INSTANCE stays the only object.
	 */
	private GoogleBillingConstants() {}

	public final Map<String, List<String>> getDEFAULT_ELIGIBLE_AI_QUOTA_PRODUCT() {
		return DEFAULT_ELIGIBLE_AI_QUOTA_PRODUCT;
	}

	public final Map<String, List<String>> getDEFAULT_ELIGIBLE_VIP_PRODUCT() {
		return DEFAULT_ELIGIBLE_VIP_PRODUCT;
	}
}
