/*
 * A video card that works like the album card: Epoxy generates a model, and its annotated setters
 * become model properties applied at bind time. Unlike the album card, init only inflates the
 * layout and sets no background or padding. Child views are found lazily after inflation. The two
 * setImage overloads share the "image" group, so a model gives either a drawable or a URL.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorvevia.ergedd.R

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainVideoCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * findViewById is deferred until the first setter call, after init has inflated the layout;
     * the cover id comes from another package's R class.
     */
    private val iv: ImageView by lazy { findViewById(com.csdigit.parentschild.video.R.id.iv) as ImageView }
    private val ivHistory: ImageView by lazy { findViewById(R.id.iv_history) as ImageView }
    private val tvName: TextView by lazy { findViewById(R.id.tv_name) as TextView }
    private val tvCount: TextView by lazy { findViewById(R.id.tv_count) as TextView }

    init {
        inflate(context, R.layout.widget_land_main_item_video_card, this)
    }

    @CallbackProp
    fun setClickListener(clickListener: View.OnClickListener?) {
        // A null listener removes click handling from the card.
        this.setOnClickListener(clickListener)
    }

    @ModelProp
    fun setShowHistory(isShow: Boolean) {
        ivHistory.visibility = if (isShow) VISIBLE else GONE
    }

    @ModelProp(group = "image")
    fun setImage(@DrawableRes resId: Int) {
        iv.setImageResource(resId)
    }

    @ModelProp(group = "image")
    fun setImage(imgUrl: String) {
        // Requests a smaller image than the album card, with w 450 and h 252 in the appended
        // imageView2 query. The URL must not already have a query string.
        Glide.with(context)
            .load(imgUrl + "?imageView2/1/w/450/h/252/format/jpg/q/87")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv)
    }

    @ModelProp
    fun setCount(videoCount: Int) {
        // For example, 8 videos shows as "8集".
        tvCount.text = "${videoCount}集"
    }

    @TextProp
    fun setName(text: CharSequence) {
        tvName.text = text
    }
}
