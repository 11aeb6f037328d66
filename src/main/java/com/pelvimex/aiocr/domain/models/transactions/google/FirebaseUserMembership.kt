/*
 * Works out a user's membership from their Google in-app and subscription purchase lists. A valid,
 * acknowledged "vip_in_app" purchase ranks above a valid, acknowledged "vip_subscription" one, and
 * a user with neither is FREE. Each of the three lazy properties runs the purchase filters once,
 * on first read, and keeps the result. Subscription type and expiry both come from the first
 * active VIP subscription and its first VIP line item tagged "year" or "month", so a purchase
 * without such a tag yields neither.
 */
package com.pelvimex.aiocr.domain.models.transactions.google

import androidx.appcompat.app.AppCompatDelegate
import kotlin.stackTraceToString as stackTraceString
import app.logging.Logger
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

data class FirebaseUserMembership(
    val uid: String,
    val inAppPurchases: List<NoteinGoogleInAppPurchase>,
    val subsPurchases: List<NoteinGoogleSubscriptionPurchase>,
) {
    enum class MembershipType {
        FREE,
        SUBSCRIPTION,
        LIFE_TIME
    }

    enum class SubscriptionType {
        MONTHLY,
        YEARLY
    }

    companion object {
        private const val TAG = "FirebaseUserMembership"

        /**
         * Because both lists are empty, GUEST is always FREE, has a null subscription type and
         * expiry, and has never purchased VIP.
         */
        val GUEST = FirebaseUserMembership(
            uid = "guest",
            inAppPurchases = emptyList(),
            subsPurchases = emptyList()
        )
    }

    /**
     * Ignores validity and acknowledgement, so this can return true while membershipType is FREE.
     */
    fun hasEverPurchasedVip(): Boolean {
        val hasAnyInAppVip = inAppPurchases.any {
            it.productId == "vip_in_app"
        }

        val hasAnySubsVip = subsPurchases.any { purchase ->
            purchase.lineItems.any {
                it.productId == "vip_subscription"
            }
        }

        return hasAnyInAppVip || hasAnySubsVip
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still compute the value
     * only once.
     */
    val membershipType: MembershipType by lazy {
        initMembershipType()
    }

    val subscriptionType: SubscriptionType? by lazy {
        initSubscriptionType()
    }

    val subscriptionExpiryDate: String?
            by lazy {
                initSubscriptionExpiryDate()
            }

    /**
     * Expects an ISO zoned timestamp and converts it to the device zone before showing it as a
     * LONG localized date. A time late on a UTC day can therefore show as the next day in a zone
     * ahead of UTC.
     */
    private fun formatDateStringToCurrentLocale(dateString: String): String? {
        return try {
            val instant = ZonedDateTime.parse(dateString)
                .toInstant()


            val dateTime = instant
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime()

            val appLocales = AppCompatDelegate.getApplicationLocales()

            // Lấy locale từ LocaleList
            val locale = if (!appLocales.isEmpty) {
                // Nếu ứng dụng đã được cấu hình riêng, dùng locale đầu tiên
                appLocales.get(0)
            } else {
                // Nếu chưa cấu hình riêng, dùng locale mặc định của hệ thống
                Locale.getDefault()
            }
            val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
            dateTime.format(formatter.withLocale(locale))
        } catch (e: Exception) {
            Logger.ROOT.apply {
                setTagOnAllTrees(TAG)
                logError("Failed to parse expiryTime: $dateString. ${e.stackTraceString()}")
            }
            null
        }
    }
    /**
     * Purchases are checked in list order, and the first one that is both valid and acknowledged
     * wins.
     */
    private fun getFirstActiveInAppPurchase(): NoteinGoogleInAppPurchase? {
        return inAppPurchases
            .filter { it.productId == "vip_in_app" }
            .find { it.isValid() && it.isAcknowledged() }
    }

    private fun getFirstActiveSubsPurchase(): NoteinGoogleSubscriptionPurchase? {
        return subsPurchases
            .filter {
                it.lineItems.any { item -> item.productId == "vip_subscription" }
            }
            .find { it.isValid && it.isAcknowledged }
    }

    /**
     * Returns null when the VIP line item has no offer tag equal to "year" or "month", ignoring
     * case.
     */
    private fun getValidSubsLineItem(purchase: NoteinGoogleSubscriptionPurchase): NoteinGoogleSubscriptionPurchase.SubscriptionPurchaseLineItem? {
        return purchase.lineItems.firstOrNull { item ->
            item.productId == "vip_subscription" &&
                    item.offerDetails.offerTags.any { o ->
                        o.equals("year", true) || o.equals("month", true)
                    }
        }
    }

    private fun initMembershipType(): MembershipType {
        return when {
            // The lifetime check runs first, so a user holding both kinds of purchase is
            // LIFE_TIME.
            getFirstActiveInAppPurchase() != null -> MembershipType.LIFE_TIME
            getFirstActiveSubsPurchase() != null -> MembershipType.SUBSCRIPTION
            else -> MembershipType.FREE
        }
    }

    private fun initSubscriptionExpiryDate(): String? {
        val activeSubs = getFirstActiveSubsPurchase() ?: return null
        val validLineItem = getValidSubsLineItem(activeSubs)
        Logger.ROOT.apply {
            setTagOnAllTrees(TAG)
            logInfo("validLineItem: $validLineItem")
        }
        // Null when there is no tagged line item or when its expiryTime cannot be parsed.
        return validLineItem?.let { formatDateStringToCurrentLocale(it.expiryTime) }
    }

    private fun initSubscriptionType(): SubscriptionType? {
        val activeSubs = getFirstActiveSubsPurchase() ?: return null
        val validLineItem = getValidSubsLineItem(activeSubs) ?: return null

        val offerTags = validLineItem.offerDetails.offerTags

        return when {
            // "year" is tested before "month", so a line item carrying both tags counts as YEARLY.
            offerTags.any { it.equals("year", true) } -> SubscriptionType.YEARLY
            offerTags.any { it.equals("month", true) } -> SubscriptionType.MONTHLY
            else -> null
        }
    }
}
