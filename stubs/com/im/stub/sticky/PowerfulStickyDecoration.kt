/*
 * Stand-in for the PowerfulStickyDecoration of the StickyDecoration library (not served by the
 * registries here): a RecyclerView item decoration that keeps the header of the first visible
 * item's group (the messages' day) pinned on top. Header views are cached per group name.
 */
package com.im.stub.sticky

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PowerfulStickyDecoration(
    /** The group name of the item at a position, or null when it has none. */
    private val groupName: (position: Int) -> String?,
    /** Makes the header view of a group. */
    private val headerView: (name: String) -> View
) : RecyclerView.ItemDecoration() {

    private val cache = HashMap<String, View>()

    fun clearCache() {
        cache.clear()
    }

    private fun header(parent: RecyclerView, name: String): View = cache.getOrPut(name) {
        headerView(name).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    /** The first item of each group leaves room above it for the group's header. */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val name = groupName(position) ?: return
        if (position == 0 || groupName(position - 1) != name) {
            outRect.top = header(parent, name).measuredHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val first = parent.getChildAt(0) ?: return
        val position = parent.getChildAdapterPosition(first)
        if (position == RecyclerView.NO_POSITION) return
        val name = groupName(position) ?: return
        val header = header(parent, name)
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }
}
