package com.lanvoto.getapps

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

// Places its children left to right in the order added, starting a new row at its right edge.
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    // The space kept after each child, to its right and below it.
    class LayoutParams(val horizontalSpacing: Int, val verticalSpacing: Int) :
        ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l, true)
    }

    // Returns the height of the rows, placing the children in them when layout is true.
    private fun flow(width: Int, layout: Boolean): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as LayoutParams
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            if (layout) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + params.horizontalSpacing
            rowHeight = maxOf(rowHeight, child.measuredHeight + params.verticalSpacing)
        }
        return y + rowHeight
    }
}
