/*
 * Mutable record whose fields start as empty strings and false until they are set.
 */
package com.velrivel

/**
 * One product registered with PRPaymentManager.PaymentInfo; managed products are the ones
 * hasManagedPayment counts.
 */
class PaymentInfo {
    var id: String = ""
    var name: String = ""
    var managed: Boolean = false
}
