/*
 * Turns billing features into list rows that keep only each feature's title resource, in the same
 * order.
 */
package lib.shared.billingui.feature

import androidx.annotation.StringRes
import com.elvalia.billinguilib.fragment.purchase.Feature

data class FeatureUiModel(@StringRes val titleRes: Int)

object FeatureUiModelMapper {

    fun convert(features: List<Feature>): List<FeatureUiModel> = features.map { FeatureUiModel(it.titleRes) }
}
