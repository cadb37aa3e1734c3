/*
 * Draws one dot per page of a bound ViewPager, white for the current page and gray for the others.
 * It redraws on page selection and on adapter data changes.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class AppPagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var pager: ViewPager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(pager: ViewPager) {
        this.pager = pager
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        // The pager must already have its adapter when this is called, or data changes will not
        // trigger redraws.
        pager.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = invalidate()
        })
    }

    override fun onDraw(canvas: Canvas) {
        val pager = pager ?: return
        val count = pager.adapter?.count ?: 0
        // Radius is a quarter of the height, and centres sit 3 radii apart around the middle. With
        // 3 pages and height 40, the radius is 10 and the offsets are -30, 0 and 30.
        val radius = height / 4f
        for (i in 0 until count) {
            paint.color = if (i == pager.currentItem) Color.WHITE else Color.GRAY
            canvas.drawCircle(width / 2f + (i - (count - 1) / 2f) * radius * 3, height / 2f, radius, paint)
        }
    }
}
