/*
 * Checks that FlowLayout moves a child to a new row once it would cross the right edge, by
 * measuring and laying out three 80 by 40 children in a 200-pixel width.
 */
package com.lanvoto.getapps

import android.view.View.MeasureSpec
import android.widget.Space
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class FlowLayoutTest {
    @Test
    fun wrapsAChildThatDoesNotFitOntoTheNextRow() {
        val context = RuntimeEnvironment.getApplication()
        val flow = FlowLayout(context, null)
        val children = List(3) { Space(context).apply { minimumWidth = 80; minimumHeight = 40 } }
        children.forEach { flow.addView(it, FlowLayout.LayoutParams(15, 15)) }
        flow.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        flow.layout(0, 0, 200, flow.measuredHeight)
        // The second child starts at 80+15=95 and ends at 175, within 200; the third would end at
        // 190+80=270, so it wraps to y=40+15=55, giving a height of 55+55=110.
        assertEquals(listOf(0, 95, 0), children.map { it.left })
        assertEquals(listOf(0, 0, 55), children.map { it.top })
        assertEquals(110, flow.measuredHeight)
    }
}
