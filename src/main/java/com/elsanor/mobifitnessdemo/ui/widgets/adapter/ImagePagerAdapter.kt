/*
 * Shows one centre-cropped ImageView per URL. Each image downloads and decodes on the io scheduler
 * and is set on the main thread. Clicks are forwarded with the page position to an optional
 * listener.
 */
package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.net.URL

class ImagePagerAdapter : PagerAdapter() {

    private var items = listOf<String>()
    private var onSelect: ((View, Int) -> Unit)? = null

    fun setItems(urls: List<String>) {
        items = urls
        notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: (View, Int) -> Unit) {
        onSelect = listener
    }

    override fun getCount() = items.size

    /**
     * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so new URLs
     * replace the old pages.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE

    /**
     * The page object returned by instantiateItem is the ImageView itself.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setOnClickListener { onSelect?.invoke(it, position) }
        // Load and decode errors go to the empty error handler, and the page stays without an
        // image.
        Observable.fromCallable { URL(items[position]).openStream().use { BitmapFactory.decodeStream(it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ image.setImageBitmap(it) }, {})
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
