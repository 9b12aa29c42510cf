package com.elvalia.billinglib

/** How a purchase ended, for the screen that opened the paywall. */
enum class PurchaseResult {
    PURCHASED,
    ALREADY_HAVE
}
