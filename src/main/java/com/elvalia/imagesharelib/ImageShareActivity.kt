/*
 * Hosts ImageShareFragment in a frame built in code, passes on the file path and config from its
 * intent, and turns the fragment's Home and Back callbacks into a finish with or without a result.
 */
package com.elvalia.imagesharelib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/** The share screen as an activity: Home finishes it with RESULT_OK, Back without a result. */
class ImageShareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container gets its id before the lookup below, so a fragment restored after
        // recreation is found instead of being added twice.
        setContentView(FrameLayout(this).apply { id = R.id.image_share_fragment_container })
        val fragment = supportFragmentManager.findFragmentById(R.id.image_share_fragment_container) as ImageShareFragment?
            ?: ImageShareFragment.newInstance(
                intent.getStringExtra(KEY_RESOURCE_FILE_PATH).orEmpty(),
                intent.getParcelableExtra(KEY_SHARE_FRAGMENT_CONFIG) ?: ShareFragmentConfig(null, false)
            ).also { supportFragmentManager.beginTransaction().add(R.id.image_share_fragment_container, it).commit() }
        // Listeners are attached on every onCreate because the fragment does not keep them across
        // recreation.
        fragment.setOnHomeListener {
            setResult(RESULT_OK)
            finish()
        }
        // There is no setResult here, so the caller sees RESULT_CANCELED.
        fragment.setOnBackListener { finish() }
    }

    companion object {
        private const val KEY_RESOURCE_FILE_PATH = "KEY_RESOURCE_FILE_PATH"
        private const val KEY_SHARE_FRAGMENT_CONFIG = "KEY_SHARE_FRAGMENT_CONFIG"

        fun newIntent(context: Context, resourceFilePath: String, shareFragmentConfig: ShareFragmentConfig): Intent =
            Intent(context, ImageShareActivity::class.java)
                .putExtra(KEY_RESOURCE_FILE_PATH, resourceFilePath)
                .putExtra(KEY_SHARE_FRAGMENT_CONFIG, shareFragmentConfig)
    }
}
