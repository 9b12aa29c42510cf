/*
 * Shows the background strip in a RecyclerView. Each row's layout id comes from the item's kind
 * and also serves as its view type. setItems replaces the list and refreshes either all rows or
 * only the listed ones. setSelectedItem records the selected id and refreshes the old and new
 * rows; the frame is drawn only on the row whose id matches. Image rows also get an asset
 * thumbnail, badges and a progress bar from the item's state.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.databinding.ItemBackgroundImageBinding
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.google.android.material.card.MaterialCardView
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import java.io.IOException

/** The strip's items: none, the gallery and the catalogue's images (thumbnail, pro badge, loading progress); the selected one is framed. */
class ImageBackgroundSelectionAdapter(private var configuration: BackgroundItemViewConfiguration) :
    RecyclerView.Adapter<ImageBackgroundSelectionAdapter.ItemViewHolder>() {

    private var items: List<BackgroundItemViewState> = emptyList()
    /**
     * Selection is kept by id, not by position, and is matched again at each bind. A null id here
     * matches every item whose id is also null.
     */
    private var selectedId: String? = null
    private var itemClickListener: ((Int, BackgroundItemViewState) -> Unit)? = null

    fun setItemClickListener(listener: (Int, BackgroundItemViewState) -> Unit) {
        itemClickListener = listener
    }

    fun setItems(itemList: List<BackgroundItemViewState>, updateInfo: List<Int>) {
        items = itemList
        // An empty updateInfo refreshes the whole list. Otherwise only the listed positions
        // rebind, e.g. [2, 5] refreshes rows 2 and 5.
        if (updateInfo.isEmpty()) notifyDataSetChanged() else updateInfo.forEach { notifyItemChanged(it) }
    }

    fun setSelectedItem(id: String?, previousPosition: Int, currentPosition: Int) {
        selectedId = id
        // A negative previous position (-1 for none) means no row held the frame, so only the
        // current row is refreshed.
        if (previousPosition >= 0) notifyItemChanged(previousPosition)
        notifyItemChanged(currentPosition)
    }

    fun setItemViewConfiguration(configuration: BackgroundItemViewConfiguration) {
        this.configuration = configuration
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = when (items[position]) {
        is NoneItemViewState -> R.layout.item_background_removal
        is GalleryItemViewState -> R.layout.item_background_gallery
        is ImageItemViewState -> R.layout.item_background_image
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val card = holder.binding.root as MaterialCardView
        val strokeColor = configuration.strokeColor as ItemStrokeColor.Resource
        card.strokeColor = ContextCompat.getColor(card.context, strokeColor.colorRes)
        // The frame's width shows the selection: the stroke dimension for the selected row and 0
        // otherwise. It is set on every bind because recycled cards keep their last value.
        card.strokeWidth = if (item.id == selectedId) card.resources.getDimensionPixelSize(R.dimen.background_item_stroke) else 0
        // Reads adapterPosition at click time rather than the bound position, so the reported
        // position is current after rows move.
        card.setOnClickListener { itemClickListener?.invoke(holder.adapterPosition, item) }
        (holder.binding as? ItemBackgroundImageBinding)?.let { binding ->
            val background = item.item
            binding.imageBackground.setImageBitmap(
                if (background.origin == Origin.ASSET) {
                    try {
                        card.context.assets.open(background.iconPath.orEmpty()).use(BitmapFactory::decodeStream)
                    } catch (e: IOException) {
                        null
                    }
                } else null
            )
            binding.proBadge.visibility = if (background.premium == true) View.VISIBLE else View.GONE
            binding.newBadge.visibility = if (background.isNew) View.VISIBLE else View.GONE
            // The spinner shows only while the item's load result is Loading.
            binding.progressBar.visibility = if (item.loadResult is BackgroundLoadResult.Loading) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
}
