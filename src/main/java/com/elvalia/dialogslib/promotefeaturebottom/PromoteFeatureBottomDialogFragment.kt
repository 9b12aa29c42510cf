/*
 * Presents a bottom sheet promoting a feature, whose image, title and action button come from a
 * PromoteFeatureItem in the arguments. onCreateView maps that item into a PromoteFeatureViewState
 * on the binding and rounds the image's top corners. It then records a shown event and wires the
 * single action button, which records a click, notifies the optional listener and dismisses.
 */
package com.elvalia.dialogslib.promotefeaturebottom

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.elvalia.common.ui.binding.inflate
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogPromoteFeatureBinding

class PromoteFeatureBottomDialogFragment : BottomSheetDialogFragment() {

    var listener: PromoteFeatureListener? = null

    private val binding: DialogPromoteFeatureBinding by inflate(R.layout.dialog_promote_feature)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (arguments?.getParcelable<Parcelable>("KEY_BUNDLE_ACTION_ARRAY") as PromoteFeatureItem?)?.let {
            // This runs only when the arguments hold a parcelable under this key. Otherwise
            // setViewState is never called.
            binding.setViewState(
                PromoteFeatureViewState(
                    promotionDrawableRes = it.promotionDrawableRes,
                    buttonDrawableRes = it.buttonBackgroundDrawableRes,
                    titleStringRes = it.titleTextRes,
                    buttonStringRes = it.buttonTextRes,
                    buttonTextColorRes = it.buttonTextColor
                )
            )
        }

        binding.buttonAction.setOnClickListener {
            PromoteFeatureEvents.sendActionClicked()
            listener?.onActionClicked()
            dismissAllowingStateLoss()
        }

        val cornerRadius = resources.getDimension(R.dimen.dialog_corner_radius)
        // Only the top-left and top-right corners are set to the dialog corner radius. The other
        // corners keep what the current shape model had, since it is rebuilt from it through
        // toBuilder.
        binding.imagePromotion.shapeAppearanceModel = binding.imagePromotion.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius)
            .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius)
            .build()

        // This is sent on every view creation, so recreating the view records another shown event.
        PromoteFeatureEvents.sendShown()

        return binding.root
    }

    companion object
}
