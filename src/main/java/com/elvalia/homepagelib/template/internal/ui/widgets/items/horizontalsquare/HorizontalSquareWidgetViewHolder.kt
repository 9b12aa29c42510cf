/*
 * Wraps a new HorizontalSquareWidgetView in a RecyclerView holder. The Factory builds the view
 * from the parent's context. init routes the view's item taps to the optional onItemClick given at
 * construction, and a null callback ignores taps. bind simply delegates to the view.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetState

class HorizontalSquareWidgetViewHolder(
    private val widgetView: HorizontalSquareWidgetView,
    private val onItemClick: ((HorizontalSquareState.Item) -> Unit)?
) : RecyclerView.ViewHolder(widgetView) {

    fun bind(widget: WidgetState.Loaded) {
        widgetView.bind(widget = widget)
    }

    init {
        widgetView.setItemClickListener {
            onItemClick?.invoke(it)
        }
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            onItemClick: ((HorizontalSquareState.Item) -> Unit)?
        ): HorizontalSquareWidgetViewHolder {
            // The view is not added to parent here; RecyclerView attaches the holder's itemView
            // itself.
            return HorizontalSquareWidgetViewHolder(
                widgetView = HorizontalSquareWidgetView(parent.context),
                onItemClick = onItemClick
            )
        }
    }

}
