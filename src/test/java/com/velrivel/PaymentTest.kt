/*
 * Replaces BillingClient's static builder with a mock before launch, so the billing part built
 * during startup talks to the mock client, and each test answers that client's calls by hand with
 * doAnswer. Engine requests are simulated by calling the Bridge companion directly. Results are
 * read from the engine's printed lines, from Mockito verification, or from the stored orders file.
 */
package com.velrivel

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.payment.google.PRPaymentGoogleBilling
import com.velrivel.CRCThreeCompleteResponseFalseUniformSingleton.Companion as Bridge
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyFloat
import org.mockito.ArgumentMatchers.anyString
import org.mockito.MockedStatic
import org.mockito.Mockito.RETURNS_SELF
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.doNothing
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockStatic
import org.mockito.Mockito.never
import org.mockito.Mockito.times
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Payments, with a mock in the billing client's place for the paid paths. */
@RunWith(RobolectricTestRunner::class)
class PaymentTest : AppHarness() {
    /**
     * Must be closed after every test, because Mockito refuses a second static mock of the same
     * class on the same thread while one is open.
     */
    private lateinit var billingStatic: MockedStatic<BillingClient>
    private val client = mock(BillingClient::class.java)
    /**
     * Set by startConnection and called later by connect, so each test chooses when setup
     * finishes.
     */
    private var connection: BillingClientStateListener? = null
    /**
     * The expected engine line for a failed payment, trailing space included.
     */
    private val failed = "CPCloudShellWallAppRotatePathBugLock "

    override fun beforeStart() {
        // RETURNS_SELF makes every setter return the builder, so any call chain the billing part
        // uses ends at build and the mock client.
        val builder = mock(BillingClient.Builder::class.java, RETURNS_SELF)
        `when`(builder.build()).thenReturn(client)
        billingStatic = mockStatic(BillingClient::class.java)
        billingStatic.`when`<BillingClient.Builder> { BillingClient.newBuilder(any()) }.thenReturn(builder)
        // Keeps the listener without calling it, which leaves billing unconnected until connect.
        doAnswer { connection = it.getArgument(0); null }.`when`(client).startConnection(any())
    }

    @After
    fun closeBilling() {
        billingStatic.close()
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    private fun connect() = connection!!.onBillingSetupFinished(result(OK))

    private fun billing() = PRPaymentManager.getInstance().mPaymentObj as PRPaymentGoogleBilling

    private fun purchase(product: String, order: String, acknowledged: Boolean) =
        Purchase("""{"orderId":"$order","productId":"$product","purchaseToken":"t$order","acknowledged":$acknowledged}""", "")

    /**
     * Stubs product queries to answer at once with one one-time product per id, named by the id in
     * upper case and priced at $1.99.
     */
    private fun answerDetails(vararg ids: String) = doAnswer {
        val details = ids.map { id ->
            val json = """{"productId":"$id","type":"inapp","name":"${id.uppercase()}","packageName":"p","skuDetailsToken":"s",""" +
                """"oneTimePurchaseOfferDetails":{"formattedPrice":"$1.99","priceAmountMicros":1990000,"offerIdToken":"o"}}"""
            // The constructor that takes the JSON is not public, so it is opened through
            // reflection.
            ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
        }
        it.getArgument<ProductDetailsResponseListener>(1).onProductDetailsResponse(result(OK), details)
    }.`when`(client).queryProductDetailsAsync(any(), any())

    /** The engine asks to buy gem; the payment lines that reach it. */
    private fun buy(): List<String> {
        // The result lines are printed on the render thread, so they appear only after the frame.
        Bridge.CPArgvFunctorialRotateBottomOf("gem", "Gem", 1.99f)
        frame()
        return engine().filter { it.startsWith("CPCloudShell") || it.startsWith("CPMergeParse") }
    }

    private fun buyGemAs(order: String): List<String> {
        connect()
        answerDetails("gem")
        // The billing flow answers with an unacknowledged purchase of gem under the given order
        // id, and consuming that purchase succeeds.
        doAnswer { billing().onPurchasesUpdated(result(OK), listOf(purchase("gem", order, false))); result(OK) }
            .`when`(client).launchBillingFlow(any(), any())
        doAnswer { it.getArgument<ConsumeResponseListener>(1).onConsumeResponse(result(OK), "t"); null }
            .`when`(client).consumeAsync(any(), any())
        return buy()
    }

    @Test
    fun registeredProductsWaitForTheConnectionThenReachTheEngine() {
        answerDetails("id1", "id2")
        // Ids are separated by a vertical bar; they are queried only after connect, then reach the
        // engine with name and price.
        Bridge.javafuncPaymentReg("id1|id2")
        verify(client, never()).queryProductDetailsAsync(any(), any())
        connect()
        frame()
        val lines = engine()
        assertTrue(lines.contains("CRCAchievementShortAssertElunaContext id1 ID1 $1.99"))
        assertTrue(lines.contains("CRCAchievementShortAssertElunaContext id2 ID2 $1.99"))
    }

    @Test
    fun registeredItemsStayPendingUntilAPartTakesThemAndAreSentOnce() {
        val payments = PRPaymentManager.getInstance()
        val part = mock(PRPaymentPart::class.java)
        // Without a part, the ids are only kept as pending.
        payments.mPaymentObj = null
        payments.registerItems("a|b")
        payments.mPaymentObj = part
        payments.queryAllItems()
        // The second query finds nothing pending, so the ids are sent only once.
        payments.queryAllItems()
        verify(part, times(1)).registerItems("a|b")
    }

    @Test
    fun aPurchaseReachesTheEngineWithProductAndOrderOnly() {
        // Only the product and the order id are filled; the other fields are empty or 0.
        assertEquals(listOf("CPMergeParseAudioOfMapPriceWallDriver gem GPA.1  0 0  "), buyGemAs("GPA.1"))
    }

    @Test
    fun failedPurchasesReachTheEngineAsFailedPayments() {
        // Four failures each give the same line: buying before connect, a product the query leaves
        // out, a user cancel, and buying while an earlier purchase still waits on a query.
        assertEquals("not connected", listOf(failed), buy())
        connect()
        answerDetails()
        assertEquals("unknown product", listOf(failed), buy())
        answerDetails("gem")
        doAnswer { billing().onPurchasesUpdated(result(USER_CANCELED), null); result(USER_CANCELED) }
            .`when`(client).launchBillingFlow(any(), any())
        assertEquals("cancelled", listOf(failed), buy())
        // Queries now never answer, so the next buy stays open and the one after it is refused.
        doNothing().`when`(client).queryProductDetailsAsync(any(), any())
        buy()
        assertEquals("busy", listOf(failed), buy())
    }

    @Test
    fun priceIsTimesSixUnlessRMBMode() {
        val part = mock(PRPaymentPart::class.java)
        restartEngine(payment = part)
        Bridge.CPArgvFunctorialRotateBottomOf("gem", "Gem", 2f)
        // Without rmbMode the price is multiplied by six, so 2 becomes 12; with it the price
        // passes unchanged.
        verify(part).startPayment("gem", "Gem", 12f)
        restartEngine(payment = part, rmbMode = true)
        Bridge.CPArgvFunctorialRotateBottomOf("gem", "Gem", 2f)
        verify(part).startPayment("gem", "Gem", 2f)
    }

    @Test
    fun ownedPurchasesAreDeliveredAndStoredOrdersResentOnRestore() {
        connect()
        doAnswer { it.getArgument<PurchasesResponseListener>(1).onQueryPurchasesResponse(result(OK), listOf(purchase("vip", "GPA.2", true))); null }
            .`when`(client).queryPurchasesAsync(any(QueryPurchasesParams::class.java), any())
        doAnswer { it.getArgument<AcknowledgePurchaseResponseListener>(1).onAcknowledgePurchaseResponse(result(OK)); null }
            .`when`(client).acknowledgePurchase(any(), any())
        val delivered = "CPMergeParseAudioOfMapPriceWallDriver vip GPA.2  0 0  "
        // The first bridge call delivers the owned purchase and stores its order; the second
        // resends the stored orders, which gives the same line again.
        Bridge.CRCInterfaceToolchainAxisGlslEmissiveFalseBottom()
        frame()
        assertEquals(listOf(delivered), engine().filter { it.startsWith("CPMergeParse") })
        Bridge.CRCMiniterArgvRangeStrRotCastDelta()
        frame()
        assertEquals(listOf(delivered), engine().filter { it.startsWith("CPMergeParse") })
    }

    @Test
    fun deliveredOrderStaysStoredUntilTheEngineRemovesIt() {
        buyGemAs("GPA.3")
        // Delivered orders are stored as JSON that maps order id to product.
        val file = File(activity.filesDir, "ip.json")
        assertEquals("gem", JSONObject(file.readText()).getString("GPA.3"))
        val payments = PRPaymentManager.getInstance()
        // A new initialize reloads the orders from the file, even with another part.
        payments.initialize(PRPaymentEmpty())
        assertEquals("gem", payments.mOrders["GPA.3"])
        // This bridge call removes the order, so the next load finds none.
        Bridge.CUtilTestConnectionSignCache("GPA.3")
        assertFalse(file.readText().contains("GPA.3"))
        payments.initialize(PRPaymentEmpty())
        assertTrue(payments.mOrders.isEmpty())
    }

    @Test
    fun paymentRegistryLooksUpByIdAndManagedFlag() {
        val payments = PRPaymentManager.getInstance()
        payments.mPayments.clear()
        // Called as a method, PaymentInfo registers an id, a name and a managed flag.
        payments.PaymentInfo("gem", "Gem", false)
        payments.PaymentInfo("vip", "VIP", true)
        // Unknown and null ids both give an empty name.
        assertEquals(listOf("Gem", "", ""), listOf(payments.getPayment("gem"), payments.getPayment("x"), payments.getPayment(null)))
        assertTrue(payments.hasPayment("gem") && payments.hasManagedPayment("vip"))
        assertFalse(payments.hasManagedPayment("gem") || payments.hasPayment("x") || payments.hasPayment(null))
    }

    @Test
    fun loginEventsAndMoreGamesGoToThePaymentPart() {
        val part = mock(PRPaymentPart::class.java)
        restartEngine(payment = part)
        // The three bridge calls reach the part as login, onEvent and moreGames.
        Bridge.CRCDensityColorBoneToolchainWndStr(2)
        Bridge.CReleaseCRCMinIntAchievement("level", "3")
        Bridge.CStringCRCTinyAnnabelWeb("")
        verify(part).login(2)
        verify(part).onEvent("level", "3")
        verify(part).moreGames()
    }

    @Test
    fun paymentNoticeReachesStatistics() {
        val statistics = mock(PROnlineStatistics::class.java)
        restartEngine(statistics = statistics)
        Bridge.CRCForegroundUserLowRunSafeLiveStream("T1", 6f)
        // Only the T1 notice reaches onPayment with a string id; the null one adds no such call.
        Bridge.CRCForegroundUserLowRunSafeLiveStream(null, 1f)
        verify(statistics).onPaymentOrder("T1", 6f)
        verify(statistics).onPayment("T1", 6f)
        verify(statistics, times(1)).onPayment(anyString(), anyFloat())
    }
}
