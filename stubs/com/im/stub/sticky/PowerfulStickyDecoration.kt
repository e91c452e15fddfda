/*
 * Stand-in for the PowerfulStickyDecoration of the StickyDecoration library (not served by the
 * registries here): a RecyclerView item decoration that keeps the header of the first visible
 * item's group (the messages' day) pinned on top and draws each later group's header above its
 * first item. Header views are cached per group name.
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

    private fun startsGroup(position: Int, name: String) = position == 0 || groupName(position - 1) != name

    /** The first item of each group leaves room above it for the group's header. */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val name = groupName(position) ?: return
        if (startsGroup(position, name)) {
            outRect.top = header(parent, name).measuredHeight
        }
    }

    /** Pins the first visible item's header on top, and draws every other visible day's header in its room. */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val name = groupName(position) ?: continue
            val header = header(parent, name)
            val starts = startsGroup(position, name)
            val top = child.top - header.measuredHeight
            if (i == 0) draw(c, header, if (starts) maxOf(0, top) else 0)
            else if (starts) draw(c, header, top)
        }
    }

    private fun draw(c: Canvas, header: View, top: Int) {
        c.save()
        c.translate(0f, top.toFloat())
        header.draw(c)
        c.restore()
    }
}
