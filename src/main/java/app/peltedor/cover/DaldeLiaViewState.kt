/*
 * Holds every derived measure, color and text setting for one story group's cover. Each is created
 * through LazyFactory.create from the same config, style and scale that are also handed to the
 * parent DaldeLiaState. Each field wraps a provider whose kind argument selects the computation
 * it runs. Many providers receive this state and read sibling values such as spacing, avatarSize
 * or getFrameSize, so reading one value can trigger the computation of others.
 */
package app.peltedor.cover

import app.callbacks.DispatchLambda
import app.callbacks.DispatchLambda2
import app.peltedor.base.KeyValuePair
import app.peltedor.core.LazyProvider
import app.peltedor.factory.LazyFactory
import app.peltedor.model.PeltedorStyle
import com.fentavio.peltedor.config.PeltedorConfig

/**
 * The providers receive this while the fields are still being assigned, so no field value should
 * be read inside the initializers.
 */
internal class DaldeLiaViewState(
    config: PeltedorConfig,
    style: PeltedorStyle?,
    scale: DisplayScale?,
) : DaldeLiaState(config, style, scale) {

    /**
     * The frame size is private and exposed only through getFrameSize(), which the corner-radius
     * and default-radius computations depend on.
     */
    private val frameSize = LazyFactory.create(GroupIconSizeProvider(this, config, scale, style, 1))
    val titleText = LazyFactory.create(DispatchLambda2(3, this, config))
    /**
     * Reading cornerRadius also evaluates frameSize, because the radius is clamped to half of the
     * frame.
     */
    val cornerRadius = LazyFactory.create(GroupIconSizeProvider(this, config, scale, style, 0))
    /**
     * Built through the secondary constructor, so it runs kind 2 of GroupDimensionProvider.
     */
    val spacing = LazyFactory.create(GroupDimensionProvider(scale, style, this))
    /**
     * Kind 1 adds half of spacing, so this value depends on spacing.
     */
    val ringWidth = LazyFactory.create(GroupDimensionProvider(this, scale, style, 1))
    val ringGap = LazyFactory.create(GroupDimensionProvider(this, scale, style, 5))
    val badgeSize = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 0))
    val iconDrawable = LazyFactory.create(DispatchLambda(config, 10))
    val borderWidth = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 6))
    val ringColor = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 7))
    val textSize = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 3))
    val textPadding = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 4))
    val strokeWidth = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 2))
    val textColor = LazyFactory.create(DispatchLambda2(4, style, config))
    val titleColor = LazyFactory.create(DaldeLiaLayoutValue(this, style, 2))
    val textAlpha = LazyFactory.create(DaldeLiaStyleValue(style, config, this, 5))
    val subtitleColor = LazyFactory.create(DaldeLiaLayoutValue(this, style, 1))
    val backgroundColor = LazyFactory.create(DaldeLiaLayoutValue(this, style, 3))
    val seenState = LazyFactory.create(DispatchLambda(this, 9))
    /**
     * Capped at half of avatarSize, so reading it evaluates avatarSize first.
     */
    val maxRingWidth = LazyFactory.create(GroupDimensionProvider(this, scale, style, 3))
    val avatarSize = LazyFactory.create(GroupDimensionProvider(this, scale, style, 4))
    val outerSize = LazyFactory.create(GroupDimensionProvider(this, scale, style, 0))
    val groupItems = LazyFactory.create(DaldeLiaStyleValue(config, this, style))
    val contentSize = LazyFactory.create(DaldeLiaLayoutValue(this, style, 0))
    val defaultValue = LazyFactory.create(LazyProvider.pointZero)

    /**
     * The cast is unchecked; the provider for frameSize always returns a width-first KeyValuePair.
     */
    fun getFrameSize(): KeyValuePair<*, *> = frameSize.value as KeyValuePair<*, *>
}
