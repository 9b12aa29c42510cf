/*
 * Shows the paywall's features as a list of single-text rows, and each row takes its text from the
 * feature's string resource.
 */
package lib.shared.billingui.feature

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.billinguilib.R

class FeatureAdapter : RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder>() {

    /**
     * Setting a new list redraws every row at once, with no diffing.
     */
    var items: List<FeatureUiModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The item layout's root must be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FeatureViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_feature, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.titleText.setText(items[position].titleRes)
    }

    override fun getItemCount() = items.size

    class FeatureViewHolder(val titleText: TextView) : RecyclerView.ViewHolder(titleText)
}
