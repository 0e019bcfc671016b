/*
 * Keeps a FeedItemHolder's header and its StoryControlsView in step with two observed properties,
 * chosen by kind. With kind 0, a non-null new item resets the timer view, switches between the
 * video and story containers by isVideoStory, sets the title text, typeface and visibility, sizes
 * the header and forwards the story group to the controls view. For video stories it also forwards
 * the peltedor item to the timer view. Any other kind forwards the current index to the controls
 * view and sets a content description on the story container from the one-based position and the
 * story count.
 */
package app.zentabex.ui;

import reflect.KProperty;

import properties.ObservableProperty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.peltedor.model.PeltedorItem;
import app.peltedor.model.PeltedorStyle;

import java.util.List;

import zentabex.StoryTimerView;

public final class StoryHeaderObserver extends ObservableProperty {

    // 0 observes the current peltedor item, any other value the current index.
    public final int kind;

    public final FeedItemHolder header;

    public StoryHeaderObserver(FeedItemHolder holder, int kind) {
        super(null);
        this.kind = kind;
        this.header = holder;
    }

    @Override
    public void afterChange(KProperty property, Object oldContent, Object newContent) {
        switch (kind) {
            case 0: {
                // A null new value changes nothing, so the header keeps showing the previous item.
                if (newContent != null) {
                    // The timer view is reset before any view is switched for the new item.
                    header.getProgressView().reset();
                    ((LinearLayout) header.binding.videoContainer).setVisibility(header.isVideoStory() ? View.VISIBLE : View.GONE);
                    ((LinearLayout) header.binding.storyContainer).setVisibility(!header.isVideoStory() ? View.VISIBLE : View.GONE);

                    ((TextView) header.binding.titleView).setText(header.story != null ? header.story.title : null);
                    ((TextView) header.binding.titleView).setTypeface(header.config.getStory$peltedor_release().getTitleTypeface$peltedor_release());

                    PeltedorStyle peltedorStyle = header.config.getPeltedorStyle$peltedor_release();
                    // A storyTitleIsVisible value set in PeltedorStyle overrides the story config.
                    // When it is null, the config decides.
                    Boolean titleIsVisible = peltedorStyle != null ? peltedorStyle.storyTitleIsVisible : null;
                    ((TextView) header.binding.titleView).setVisibility(
                            (titleIsVisible != null ? titleIsVisible :
                                    header.config.getStory$peltedor_release().isTitleVisible$peltedor_release())
                                    ? View.VISIBLE
                                    : View.GONE
                    );

                    // The header height follows only the story config's title flag, not the
                    // PeltedorStyle override applied just above.
                    if (!header.config.getStory$peltedor_release().isTitleVisible$peltedor_release()) {
                        ((RelativeLayout) header.binding.headerContainer).getLayoutParams().height = header.container.getResources().getDimensionPixelSize(2131166115);
                    } else {
                        ((RelativeLayout) header.binding.headerContainer).getLayoutParams().height = header.container.getResources().getDimensionPixelSize(2131166114);
                    }

                    // Passing the story group to the controls view keeps its progress row matched
                    // to the story shown in this header.
                    StoryControlsView controls = (StoryControlsView) header.controlsViewLazy.getValue();
                    controls.storyDelegate.setValue(controls, StoryControlsView.delegatedProperties[0], header.story);

                    // The progress bar inside the timer view is shown or hidden from the styling
                    // config, apart from the title settings.
                    header.getProgressView().getProgressBar().setVisibility(header.config.getZentaBexStyling$peltedor_release().isProgressBarVisible$peltedor_release() ? View.VISIBLE : View.GONE);

                    // The peltedor item is passed to the timer view only for video stories.
                    if (header.isVideoStory()) {
                        StoryTimerView progressView = header.getProgressView();
                        PeltedorItem peltedorItem = (PeltedorItem) header.peltedorItemDelegate.getValue(header, FeedItemHolder.delegatedProperties[0]);
                        progressView.peltedorItemDelegate.setValue(progressView, StoryTimerView.delegatedProperties[0], peltedorItem);
                    }
                }
                return;
            }
            default: {
                // The controls view receives the same current index this header holds, so both
                // read one position.
                StoryControlsView controls = (StoryControlsView) header.controlsViewLazy.getValue();
                controls.currentIndexDelegate.setValue(controls, StoryControlsView.delegatedProperties[1],
                        (Integer) header.currentIndexDelegate.getValue(header, FeedItemHolder.delegatedProperties[1]));
                Integer currentIndex = (Integer) header.currentIndexDelegate.getValue(header, FeedItemHolder.delegatedProperties[1]);
                // currentIndex is zero-based, so index 2 of 5 stories is described with the values
                // 3 and 5; either value is null when no index or story is set.
                Integer curStoryIndex = currentIndex == null ? null : Integer.valueOf(currentIndex + 1);
                List stories = header.story != null ? header.story.stories : null;
                Integer totalStoryCount = stories == null ? null : Integer.valueOf(stories.size());
                ((LinearLayout) header.binding.storyContainer).setContentDescription(header.localizationManager.getString(2132017905, new Object[]{
                        curStoryIndex, totalStoryCount}));
                return;
            }
        }
    }
}
