/*
 * Shows each ActionItem as a single text row and reports a tap on a row to the one listener set
 * through setItemClickedListener. setItems replaces the whole list and redraws every row.
 */
package com.elvalia.dialogslib.actions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.dialogslib.R

class ContinueEditingActionAdapter : RecyclerView.Adapter<ContinueEditingActionAdapter.ActionViewHolder>() {

    /**
     * The adapter's own copy of the rows, so later changes to the list passed to setItems do not
     * reach it.
     */
    private val items = mutableListOf<ActionItem>()
    private var itemClickedListener: ((ActionItem) -> Unit)? = null

    fun setItemClickedListener(listener: (ActionItem) -> Unit) {
        itemClickedListener = listener
    }

    fun setItems(newItems: List<ActionItem>) {
        items.clear()
        items.addAll(newItems)
        // A full refresh, with no per-row changes computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ActionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_continue_editing_action, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.setText(item.titleRes)
        // The lambda captures this row's item at bind time but reads the listener at click time,
        // so a listener set after binding still gets taps.
        holder.titleText.setOnClickListener { itemClickedListener?.invoke(item) }
    }

    override fun getItemCount() = items.size

    class ActionViewHolder(val titleText: TextView) : RecyclerView.ViewHolder(titleText)
}
