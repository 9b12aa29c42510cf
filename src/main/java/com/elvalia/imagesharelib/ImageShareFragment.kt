/*
 * The path and ShareFragmentConfig come from the arguments set by newInstance. onCreateView
 * decodes the file at full size for the preview, shows the privacy button only when the config
 * asks for it, and wires each button. Sharing hands the same file to other apps through a
 * FileProvider content URI with a read grant, while Home and Back only call the listeners the host
 * set.
 */
package com.elvalia.imagesharelib

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.elvalia.common.ui.binding.inflate
import com.elvalia.imagesharelib.databinding.FragmentImageShareBinding
import java.io.File

/** Shows a saved image and shares it; Home and Back go to the listeners. */
class ImageShareFragment : Fragment() {

    private val binding: FragmentImageShareBinding by inflate(R.layout.fragment_image_share)

    private var onHomeListener: (() -> Unit)? = null
    private var onBackListener: (() -> Unit)? = null

    fun setOnHomeListener(listener: () -> Unit) {
        onHomeListener = listener
    }

    fun setOnBackListener(listener: () -> Unit) {
        onBackListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing path becomes an empty string; decodeFile then returns null and the preview
        // stays blank.
        val path = requireArguments().getString(KEY_BUNDLE_FILE_PATH).orEmpty()
        val config = requireArguments().getParcelable<ShareFragmentConfig>(KEY_BUNDLE_CONFIG)
        binding.imageShared.setImageBitmap(BitmapFactory.decodeFile(path))
        // A null config counts as no privacy mode and hides the button.
        binding.privacyButton.visibility = if (config?.showPrivacyMode == true) View.VISIBLE else View.GONE
        binding.privacyButton.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)))
        }
        binding.shareButton.setOnClickListener { share(File(path), config?.downloadAppName) }
        binding.homeButton.setOnClickListener { onHomeListener?.invoke() }
        binding.backButton.setOnClickListener { onBackListener?.invoke() }
        return binding.root
    }

    private fun share(file: File, downloadAppName: String?) {
        val context = requireContext()
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under that provider's configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The download line is added only when the config names an app.
        downloadAppName?.let { send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_download_text, it)) }
        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(send, getString(R.string.share_title)))
    }

    companion object {
        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val KEY_BUNDLE_CONFIG = "KEY_BUNDLE_CONFIG"
        private const val PRIVACY_POLICY_URL = "https://company.example/privacy_policy.htm"

        fun newInstance(path: String, shareFragmentConfig: ShareFragmentConfig) = ImageShareFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_BUNDLE_FILE_PATH, path)
                putParcelable(KEY_BUNDLE_CONFIG, shareFragmentConfig)
            }
        }
    }
}
