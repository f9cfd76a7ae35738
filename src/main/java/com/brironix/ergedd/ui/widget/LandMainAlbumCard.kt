/*
 * A card view showing a cover image, a history marker, a name and an episode count, from which
 * Epoxy generates a model. Each annotated setter becomes a model property that Epoxy calls when it
 * binds the model. The init block inflates the layout and then sets the background and padding.
 * Child views are found lazily, only after inflation has added them. The two setImage overloads
 * share the "image" group, so a model sets either a drawable resource or a URL.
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
import me.jessyan.autosize.utils.AutoSizeUtils

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainAlbumCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The lazy delegates defer findViewById until a setter first runs, and init has inflated the
     * layout by then; the cover ImageView id comes from a different package's R class.
     */
    private val iv: ImageView by lazy { findViewById(com.csdigit.parentschild.video.R.id.iv) as ImageView }
    private val ivHistory: ImageView by lazy { findViewById(R.id.iv_history) as ImageView }
    private val tvName: TextView by lazy { findViewById(R.id.tv_name) as TextView }
    private val tvCount: TextView by lazy { findViewById(R.id.tv_count) as TextView }

    init {
        inflate(context, R.layout.widget_land_main_item_album_card, this)
        setBackgroundResource(R.drawable.shape_land_main_item_album_card_bg)
        // AutoSizeUtils turns 10dp into pixels for the current screen, giving equal padding on all
        // four sides inside the card background.
        val dp2px = AutoSizeUtils.dp2px(context, 10f)
        setPadding(dp2px, dp2px, dp2px, dp2px)
    }

    /**
     * Passing null removes any click listener from the card.
     */
    @CallbackProp
    fun setClickListener(clickListener: View.OnClickListener?) {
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
        // Appends fixed imageView2 query parameters (w 700, h 388, jpg, q 87) to the URL, so
        // imgUrl is expected to carry no query string of its own. DiskCacheStrategy.ALL caches the
        // fetched data and the decoded image on disk.
        Glide.with(context)
            .load(imgUrl + "?imageView2/1/w/700/h/388/format/jpg/q/87")
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iv)
    }

    @ModelProp
    fun setCount(videoCount: Int) {
        // For example, a count of 12 shows as "12集".
        tvCount.text = "${videoCount}集"
    }

    @TextProp
    fun setName(text: CharSequence) {
        tvName.text = text
    }
}
