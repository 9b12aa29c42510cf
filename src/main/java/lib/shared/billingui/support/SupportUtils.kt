/*
 * Builds the intent that opens a mail app to write to the support address. It uses a mailto uri
 * with ACTION_SENDTO, so only apps that handle mail answer it.
 */
package lib.shared.billingui.support

import android.content.Intent
import android.net.Uri

object SupportUtils {
    private const val SUPPORT_EMAIL = "support@company.example"

    /** An e-mail to the app's support. */
    fun getSupportCustomerIntent(): Intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_EMAIL"))
}
