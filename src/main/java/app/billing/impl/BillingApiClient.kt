package app.billing.impl

import app.billing.PurchaseApi

/**
 * Remote data source holding the API service for purchase-related calls.
 */
class BillingApiClient(val apiService: PurchaseApi)
