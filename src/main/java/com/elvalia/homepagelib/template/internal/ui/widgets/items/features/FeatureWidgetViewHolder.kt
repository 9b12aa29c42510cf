/*
 * Wraps a FeatureWidgetView in a RecyclerView holder. create builds the view from the parent's
 * context, init wires the click callback once, and bind forwards each widget state to the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views.FeatureWidgetView

/**
 * View holder for a single [FeatureState] item.
 */
internal class FeatureWidgetViewHolder(
    val featureWidgetView: FeatureWidgetView,
    private val onItemClick: ((FeatureState) -> Unit)?
) : RecyclerView.ViewHolder(featureWidgetView) {

    init {
        // The listener is set once at construction, so rebinding a recycled holder adds no extra
        // listeners. If onItemClick is null, clicks do nothing.
        featureWidgetView.setItemClickListener { onItemClick?.invoke(it) }
    }

    fun bind(widget: WidgetState.FeatureWidget) {
        featureWidgetView.bind(widget)
    }

    companion object {

        fun create(
            parent: ViewGroup,
            onItemClick: ((FeatureState) -> Unit)?
        ): FeatureWidgetViewHolder {
            return FeatureWidgetViewHolder(
                FeatureWidgetView(parent.context),
                onItemClick = onItemClick
            )
        }

    }

}
