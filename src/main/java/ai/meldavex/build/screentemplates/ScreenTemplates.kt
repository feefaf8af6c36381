/*
 * Inflates one of four screen layouts picked by a LayoutType and wraps its child views in small
 * chainable wrappers for text, icon, background image and two action buttons. During construction
 * the root view is inflated, the child view delegates are created from it, and the init block
 * builds the wrappers. It then makes both buttons visible, hides the icon unless the layout floats
 * one, and finally runs the caller's block. The configure* and set* methods parse color strings
 * with Color.parseColor and push the values through those wrappers, returning this so calls can be
 * chained.
 */
package ai.meldavex.build.screentemplates

import ai.meldavex.build.plugin.screentemplates.R
import ai.meldavex.build.screentemplates.ScreenTemplate.ActionButtonsVisibility
import ai.meldavex.build.screentemplates.ScreenTemplate.LayoutType
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton

class ScreenTemplates(
    context: Context,
    private val layoutType: LayoutType,
    inflater: LayoutInflater? = null,
    group: ViewGroup? = null,
    block: ScreenTemplate.() -> Unit = {}
) : IScreenTemplate {

    // The JVM getter name is changed so the delegated getter does not share its signature with the
    // getView() override at the end of the class.
    @get:JvmName("inflatedView") private val view by lazy {
        inflateView(context, inflater, group)
    }

    // No-op icon used for non-floating layouts, so icon calls are accepted and ignored instead of
    // touching a view that may not exist.
    object IconImplMock : Icon {
        override fun setDrawable(drawable: Drawable?) = this

        override fun setBackgroundTint(colorInt: Int) = this
        override fun setTint(colorInt: Int) = this
    }

    open inner class IconImpl(private val iconView: ImageView) : Icon {
        override fun setDrawable(drawable: Drawable?) =
            apply { iconView.setImageDrawable(drawable) }

        /**
         * Each call replaces the whole background with a new oval filled with the color,
         * discarding any earlier background.
         */
        override fun setBackgroundTint(colorInt: Int) = apply {
            iconView.background = ShapeDrawable(OvalShape()).apply {
                paint.color = colorInt
            }
        }

        /**
         * ImageView.setColorFilter(int) tints the image with SRC_ATOP, so transparent pixels of
         * the drawable stay transparent.
         */
        override fun setTint(colorInt: Int) = apply { iconView.setColorFilter(colorInt) }
    }

    // The argument view is evaluated here while the property is initialized, so the layout is
    // inflated during construction, not on first use of a child view.
    private val backgroundImageView: ImageView by lazyView(view, R.id.background_image_view)
    // Nullable because non-floating layouts may lack this view; createIcon insists on it only for
    // floating layouts.
    private val iconView: ImageView? by lazyNullableView(view, R.id.icon)
    private val titleView: TextView by lazyView(view, R.id.title)
    private val contentView: TextView by lazyView(view, R.id.content)
    private val firstActionButtonView: MaterialButton by lazyView(view, R.id.action_button_first)
    private val secondActionButtonView: MaterialButton by lazyView(view, R.id.action_button_second)

    open inner class TextImpl(private val textView: TextView) : Text {
        override fun setFont(typeface: Typeface) = apply { textView.typeface = typeface }

        override fun setText(text: String) = apply { textView.text = text }

        override fun setTextColor(colorInt: Int) = apply { textView.setTextColor(colorInt) }

        // TextView.textSize is in scaled pixels; fractional sizes are already lost by the Int
        // parameter.
        override fun setTextSize(size: Int) = apply { textView.textSize = size.toFloat() }
        
        // OR sets the underline bit and AND with its inverse clears only that bit, so other paint
        // flags on the view survive either way.
        override fun setUnderline(underline: Boolean): TextImpl {
            textView.paintFlags = when (underline) {
                true -> textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                false -> textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            }
            return this
        }
    }

    open inner class BackgroundImageAlphaTintImpl(
        private val imageView: ImageView
    ) :
        BackgroundImageAlphaTint {
        override fun setAlphaTint(
            @ColorInt color: Int,
            alpha: Float,
            mixMode: PorterDuff.Mode
        ): BackgroundImageAlphaTintImpl {
            // Only a fully opaque color gets the requested alpha applied
            val finalColor = if (color and -0x1000000 == -0x1000000 && alpha != 1f) {
                // Example: color 0xFF112233 with alpha 0.5 gives (255 * 0.5).toInt() = 127, so the
                // tint is 0x7F112233.
                Color.argb(
                    (255 * alpha).toInt(),
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
                )
            } else {
                color
            }
            // The tint applies to the image drawable, not the view background, and mixMode decides
            // how the tint blends with the image.
            imageView.imageTintList = ColorStateList.valueOf(finalColor)
            imageView.imageTintMode = mixMode
            return this
        }

        override fun setDrawable(drawable: Drawable?): BackgroundImageAlphaTintImpl {
            imageView.setImageDrawable(drawable)
            return this
        }
    }

    // Split layouts use this variant: drawables are still set through the parent, but tint
    // requests are dropped.
    inner class BackgroundImageNoTintImpl(
        private val imageView: ImageView
    ) : BackgroundImageAlphaTintImpl(imageView) {
        override fun setAlphaTint(
            @ColorInt color: Int,
            alpha: Float,
            mixMode: PorterDuff.Mode
        ): BackgroundImageNoTintImpl = this
    }

    // The text setters below only narrow the return type, so a chain started with setText can
    // still reach onClick and the button-specific setters.
    inner class ActionButtonImpl(private val actionButton: MaterialButton) :
        TextImpl(actionButton), ActionButton {
        override fun onClick(listener: View.OnClickListener?): ActionButtonImpl {
            actionButton.setOnClickListener(listener)
            return this
        }

        override fun setBackgroundColor(@ColorInt color: Int) = apply {
            when {
                // Only a color whose alpha byte is exactly 0 (such as Color.TRANSPARENT) replaces
                // the background with a plain ColorDrawable. Any other alpha, even 0x01, tints the
                // existing Material background instead.
                color and 0xFF000000.toInt() == 0 -> {
                    actionButton.background = ColorDrawable(color)
                }

                else -> {
                    actionButton.backgroundTintList = ColorStateList.valueOf(color)
                }
            }
        }

        override fun setBorderColor(@ColorInt color: Int) = apply {
            actionButton.strokeColor = ColorStateList.valueOf(color)
        }

        override fun setBorderWidth(width: Int) = apply {
            // MaterialButton stroke width and corner radius are taken in pixels, not dp.
            actionButton.strokeWidth = width
        }

        override fun setCornerRadius(radius: Int) = apply {
            actionButton.cornerRadius = radius
        }

        override fun setFont(typeface: Typeface): ActionButtonImpl {
            super.setFont(typeface)
            return this
        }

        override fun setText(text: String): ActionButtonImpl {
            super.setText(text)
            return this
        }

        override fun setTextColor(colorInt: Int): ActionButtonImpl {
            super.setTextColor(colorInt)
            return this
        }

        override fun setTextSize(size: Int): ActionButtonImpl {
            super.setTextSize(size)
            return this
        }

        override fun setUnderline(underline: Boolean): ActionButtonImpl {
            super.setUnderline(underline)
            return this
        }
    }

    // Assigned in init so every wrapper exists before the caller's block runs.
    private val backgroundImage: BackgroundImageAlphaTint
    private val icon: Icon
    private val title: Text
    private val content: Text
    private val firstActionButton: ActionButton
    private val secondActionButton: ActionButton

    // Order matters: wrappers first, then default visibility, then the caller's block last so its
    // settings override the defaults.
    init {
        backgroundImage = createBackgroundImage(backgroundImageView)
        icon = createIcon()
        title = TextImpl(titleView)
        content = TextImpl(contentView)
        firstActionButton = ActionButtonImpl(firstActionButtonView)
        secondActionButton = ActionButtonImpl(secondActionButtonView)
        setActionsButtonVisibility(ActionButtonsVisibility.ALL)

        configureIconVisibility()

        block()
    }

    // Maps the older Layout enum to LayoutType; this form takes no configuration block.
    constructor(
        context: Context,
        layoutType: Layout,
        inflater: LayoutInflater? = null,
        group: ViewGroup? = null
    ) : this(context, layoutType.toNewLayoutType(), inflater, group)

    private fun configureIconVisibility() {
        // Non-floating layouts get their icon view set to GONE; if the layout has no icon view,
        // nothing happens.
        iconView?.isGone = !layoutType.isFloating
    }

    private fun createBackgroundImage(imageView: ImageView): BackgroundImageAlphaTint =
        if (layoutType.isSplit)
            BackgroundImageNoTintImpl(imageView)
        else
            BackgroundImageAlphaTintImpl(imageView)

    // A floating layout without an R.id.icon view makes requireNotNull throw
    // IllegalArgumentException during construction.
    private fun createIcon() = if (layoutType.isFloating) IconImpl(requireNotNull(iconView)) else IconImplMock

    @SuppressLint("InflateParams")
    private fun inflateView(context: Context, inflater: LayoutInflater?, group: ViewGroup?): View {
        // The when must cover every LayoutType, so a new layout type forces a new layout resource
        // here.
        val layoutId = when (layoutType) {
            LayoutType.SPLIT -> R.layout._split
            LayoutType.SPLIT_FLOATING_ITEM -> R.layout._split_float
            LayoutType.FULLSCREEN -> R.layout._full
            LayoutType.FULLSCREEN_FLOATING_ITEM -> R.layout._full_float
        }

        // Inflated with attachToRoot false, so group only supplies layout params and the caller
        // must add the returned view. Because the root is clickable, touches stop at the root
        // instead of reaching views behind it.
        return (inflater ?: LayoutInflater.from(context))
            .inflate(layoutId, group, false).apply {
                isClickable = true
            }
    }

    // alpha is a percentage turned into a fraction, e.g. 40 becomes 0.4f. The default color's
    // alpha byte is 0x55, not fully opaque, so it is used as is and the alpha argument has no
    // effect. Split layouts ignore the call entirely.
    fun setTint(
        @ColorInt color: Int = Color.parseColor("#55000000"),
        alpha: Int = 100,
        mixMode: PorterDuff.Mode = PorterDuff.Mode.SRC_OVER
    ) = apply {
        backgroundImage.setAlphaTint(color, alpha * 0.01f, mixMode)
    }

    enum class Layout {
        SPLIT_BACKGROUND,
        FULL_BACKGROUND,
        FULL_BACKGROUND_FLOATING_ITEM,
        SPLIT_BACKGROUND_FLOATING_ITEM;

        fun toNewLayoutType(): LayoutType = when (this) {
            SPLIT_BACKGROUND -> LayoutType.SPLIT
            FULL_BACKGROUND -> LayoutType.FULLSCREEN
            FULL_BACKGROUND_FLOATING_ITEM -> LayoutType.FULLSCREEN_FLOATING_ITEM
            SPLIT_BACKGROUND_FLOATING_ITEM -> LayoutType.SPLIT_FLOATING_ITEM
        }
    }

    // Split layouts paint the root view. Other layouts replace the background image with a
    // ColorDrawable, which overwrites any drawable set by setBackgroundImage, and vice versa.
    override fun setBackgroundColor(@ColorInt color: Int): ScreenTemplates {
        when {
            layoutType.isSplit -> view.setBackgroundColor(color)
            else -> backgroundImage.setDrawable(ColorDrawable(color))
        }

        return this
    }

    fun setBackgroundColor(colorString: String): ScreenTemplates {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names, and throws
        // IllegalArgumentException for anything else.
        setBackgroundColor(Color.parseColor(colorString))
        return this
    }

    fun setSplitBottomBackgroundColor(colorString: String): ScreenTemplates {
        setBackgroundColor(Color.parseColor(colorString))
        return this
    }

    fun setBackgroundImage(drawable: Drawable): ScreenTemplates {
        backgroundImage.setDrawable(drawable)
        return this
    }

    // A null drawable keeps the current image, but both color strings are always parsed and must
    // be valid, even when the icon is the no-op version.
    fun configureIcon(
        drawable: Drawable?,
        color: String,
        backgroundColor: String
    ): ScreenTemplates {
        if (drawable != null) {
            icon.setDrawable(drawable)
        }
        icon.setTint(Color.parseColor(color))
        icon.setBackgroundTint(Color.parseColor(backgroundColor))
        return this
    }

    fun configureTitle(
        title: String,
        typeface: Typeface?,
        textSize: Float,
        color: String,
    ): ScreenTemplates {
        this.title.setText(title)
        this.title.setTextColor(Color.parseColor(color))
        if (typeface != null) {
            this.title.setFont(typeface)
        }
        // The size is truncated, so 14.7 becomes 14 scaled pixels.
        this.title.setTextSize(textSize.toInt())
        return this
    }

    fun configureContent(
        content: String,
        typeface: Typeface?,
        textSize: Float,
        color: String,
    ): ScreenTemplates {
        this.content.setText(content)
        this.content.setTextColor(Color.parseColor(color))
        if (typeface != null) {
            this.content.setFont(typeface)
        }
        this.content.setTextSize(textSize.toInt())
        return this
    }

    fun configureFirstActionButton(
        label: String,
        labelColor: String,
        typeface: Typeface?,
        textSize: Float,
        underline: Boolean?,
        backgroundColor: String?,
        borderColor: String?,
        borderWidth: Int?,
        cornerRadius: Int?,
        action: () -> Unit,
    ): ScreenTemplates {
        // A null color becomes Color.TRANSPARENT. For the background this means alpha 0, which
        // installs a transparent ColorDrawable; for the border it gives an invisible stroke.
        fun String?.colorOrTransparent() = this?.let { Color.parseColor(it) } ?: Color.TRANSPARENT
        firstActionButton
            .setText(label)
            .setTextColor(Color.parseColor(labelColor))
            .apply {
                if (typeface != null) {
                    setFont(typeface)
                }
            }
            .setTextSize(textSize.toInt())
            .apply {
                if (underline != null) {
                    setUnderline(underline)
                }
            }
            .setBackgroundColor(backgroundColor.colorOrTransparent())
            .setBorderColor(borderColor.colorOrTransparent())
            .apply {
                if (borderWidth != null) {
                    setBorderWidth(borderWidth)
                }
            }
            .apply {
                if (cornerRadius != null) {
                    setCornerRadius(cornerRadius)
                }
            }
            .onClick { action() }
        return this
    }

    fun configureSecondActionButton(
        label: String,
        labelColor: String,
        typeface: Typeface?,
        textSize: Float,
        underline: Boolean?,
        backgroundColor: String?,
        borderColor: String?,
        borderWidth: Int?,
        cornerRadius: Int?,
        action: () -> Unit,
    ): ScreenTemplates {
        // Same behavior as in configureFirstActionButton.
        fun String?.colorOrTransparent() = this?.let { Color.parseColor(it) } ?: Color.TRANSPARENT
        // Null optional arguments leave that property as it was; only label, labelColor, textSize,
        // both colors and the click action are always applied.
        secondActionButton
            .setText(label)
            .setTextColor(Color.parseColor(labelColor))
            .apply {
                if (typeface != null) {
                    setFont(typeface)
                }
            }
            .setTextSize(textSize.toInt())
            .apply {
                if (underline != null) {
                    setUnderline(underline)
                }
            }
            .setBackgroundColor(backgroundColor.colorOrTransparent())
            .setBorderColor(borderColor.colorOrTransparent())
            .apply {
                if (borderWidth != null) {
                    setBorderWidth(borderWidth)
                }
            }
            .apply {
                if (cornerRadius != null) {
                    setCornerRadius(cornerRadius)
                }
            }
            .onClick { action() }
        return this
    }

    // ALL shows both buttons, NONE hides both, and any other value shows only the second button.
    override fun setActionsButtonVisibility(visibility: ActionButtonsVisibility) {
        firstActionButtonView.isVisible = visibility == ActionButtonsVisibility.ALL
        secondActionButtonView.isVisible = visibility != ActionButtonsVisibility.NONE
    }

    // All four views return this unconditionally, whatever layoutType was chosen.
    override val asFullScreen: ScreenTemplateFull get() = this

    override val asFullScreenFloatingIcon: ScreenTemplateFullFloatingIcon get() = this

    override val asSplitScreen: ScreenTemplateSplit get() = this

    override val asSplitScreenFloatingIcon: ScreenTemplateSplitFloatingIcon get() = this

    override fun getLayoutType() = layoutType
    // Returns the root inflated without a parent; the caller is responsible for attaching it.
    override fun getView() = view
    override fun getBackgroundImage() = backgroundImage
    override fun getIcon() = icon
    override fun getTitle() = title
    override fun getContent() = content
    override fun getFirstActionButton() = firstActionButton
    override fun getSecondActionButton() = secondActionButton
}
