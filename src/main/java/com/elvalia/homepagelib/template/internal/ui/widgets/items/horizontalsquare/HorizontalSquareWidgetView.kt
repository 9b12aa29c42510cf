/*
 * Shows a horizontal list of square tiles: a FrameLayout inflates a layout holding a RecyclerView
 * and gives it a HorizontalSquareAdapter. bind passes the loaded widget's items to the adapter. A
 * tap travels from the adapter to the lambda set in init, then to whatever listener is stored at
 * that moment. Taps made before setItemClickListener is called are dropped.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import bindings.WidgetHorizontalSquareBinding
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter.HorizontalSquareAdapter

@SuppressLint("ClickableViewAccessibility")
class HorizontalSquareWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Passing true attaches the inflated layout as a child of this FrameLayout.
     */
    private val binding: WidgetHorizontalSquareBinding = WidgetHorizontalSquareBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private val adapter = HorizontalSquareAdapter()
    private var itemClickListener: ((HorizontalSquareState.Item) -> Unit)? = null

    fun bind(widget: WidgetState.Loaded) {
        adapter.submitItems(widget.state.items)
    }

    fun setItemClickListener(listener: (HorizontalSquareState.Item) -> Unit) {
        this.itemClickListener = listener
    }

    /**
     * Kotlin runs initializers in declaration order, so binding and adapter already exist when
     * this block runs.
     */
    init {
        binding.recyclerView.adapter = adapter
        // With no item animator, resubmitted items update without RecyclerView's change
        // animations.
        binding.recyclerView.itemAnimator = null

        // The listener field is read on each click rather than captured here, so it may be set or
        // replaced after construction.
        adapter.setOnItemClick {
            itemClickListener?.invoke(it)
        }
    }
}
