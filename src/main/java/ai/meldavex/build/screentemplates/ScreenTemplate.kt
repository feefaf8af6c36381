/*
 * A screen template that implements all four layout interfaces at once and exposes itself as each
 * of them through typed properties. The companion factories are the entry points. Each one passes
 * the context, an optional inflater, an optional parent group and a configuration block to
 * ScreenTemplates, together with its own LayoutType. LayoutType classifies each layout as floating
 * or not, and as fullscreen or split. ActionButtonsVisibility enumerates the action-button
 * visibility settings.
 */
package ai.meldavex.build.screentemplates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

interface ScreenTemplate :
    ScreenTemplateFull,
    ScreenTemplateFullFloatingIcon,
    ScreenTemplateSplit,
    ScreenTemplateSplitFloatingIcon {

    val asFullScreen: ScreenTemplateFull

    val asFullScreenFloatingIcon: ScreenTemplateFullFloatingIcon

    val asSplitScreen: ScreenTemplateSplit

    val asSplitScreenFloatingIcon: ScreenTemplateSplitFloatingIcon

    /**
     * Every value is exactly one of fullscreen or split, so isFullscreen and isSplit never both
     * hold; isFloating is independent of them.
     */
    enum class LayoutType {
        SPLIT,
        SPLIT_FLOATING_ITEM,
        FULLSCREEN,
        FULLSCREEN_FLOATING_ITEM;


        val isFloating
            get() = this == SPLIT_FLOATING_ITEM || this == FULLSCREEN_FLOATING_ITEM

        val isFullscreen
            get() = this == FULLSCREEN || this == FULLSCREEN_FLOATING_ITEM

        val isSplit
            get() = this == SPLIT || this == SPLIT_FLOATING_ITEM
    }

    enum class ActionButtonsVisibility {
        NONE,
        SECOND_ONLY,
        ALL
    }

    companion object {
        /**
         * The factories differ only in the LayoutType they pass. The block defaults to a no-op,
         * and the inflater and group default to null.
         */
        fun fullScreen(
            context: Context,
            inflater: LayoutInflater? = null,
            group: ViewGroup? = null,
            block: ScreenTemplate.() -> Unit = {},
        ): ScreenTemplate =
            ScreenTemplates(context, LayoutType.FULLSCREEN, inflater, group, block)

        fun fullScreenFloatingItem(
            context: Context,
            inflater: LayoutInflater? = null,
            group: ViewGroup? = null,
            block: ScreenTemplate.() -> Unit = {},
        ): ScreenTemplate =
            ScreenTemplates(context, LayoutType.FULLSCREEN_FLOATING_ITEM, inflater, group, block)

        fun splitScreen(
            context: Context,
            inflater: LayoutInflater? = null,
            group: ViewGroup? = null,
            block: ScreenTemplate.() -> Unit = {},
        ): ScreenTemplate =
            ScreenTemplates(context, LayoutType.SPLIT, inflater, group, block)

        fun splitScreenFloatingItem(
            context: Context,
            inflater: LayoutInflater? = null,
            group: ViewGroup? = null,
            block: ScreenTemplate.() -> Unit = {},
        ): ScreenTemplate =
            ScreenTemplates(context, LayoutType.SPLIT_FLOATING_ITEM, inflater, group, block)

    }
}
