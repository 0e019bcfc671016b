/*
 * Reacts to changes of two observed properties of a StoryControlsView, chosen by kind. With kind
 * 0, a new story group rebuilds the row of progress bars: the container and progressBarList are
 * cleared, and one equally weighted bar per story is added to both, so the list and the
 * container's children keep the same order. Any other kind resets every bar to 0 of 1000 and fills
 * the bars before the current index. Unless the group is of Live type, it also fills the current
 * bar when lastUpdatedTimestamp is positive, then clears that timestamp.
 */
package app.zentabex.ui;

import app.callback.CollectionsKt;

import com.bumptech.glide.CollectionUtils;

import reflect.KProperty;

import properties.ObservableProperty;

import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fentavio.peltedor.DaldeLiaType;

import app.peltedor.model.PeltedorGroupItem;

public final class DaldeLiaProgressObserver extends ObservableProperty {

    // 0 observes the story group, any other value the current index.
    public final int kind;

    public final StoryControlsView adapter;

    public DaldeLiaProgressObserver(StoryControlsView adapter, int kind) {
        super(null);
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void afterChange(KProperty property, Object oldContent, Object newContent) {
        switch (kind) {
            case 0: {
                // Clearing both the views and the list first means a null group leaves no bars,
                // and a new group never keeps bars from the previous one.
                adapter.storyProgressBarContainer.removeAllViews();
                adapter.progressBarList.clear();
                if (newContent != null) {
                    PeltedorGroupItem group = (PeltedorGroupItem) newContent;
                    // storyListSize is the last valid index, so the loop runs once per story; with
                    // 3 stories it is 2, and bars 0, 1 and 2 are built.
                    int storyListSize = group.stories.size() - 1;
                    for(int index = 0; index <= storyListSize; ++index) {

                        StoryProgressBar progressbar = new StoryProgressBar(new ContextThemeWrapper(
                                adapter.storyProgressBarContainer.getContext(),
                                2132083324),
                                adapter.config);

                        // Width 0 with weight 1/n gives each bar an equal share of the remaining
                        // width; with 4 stories each bar has weight 0.25.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1F / group.stories.size());

                        params.setMargins(adapter.storyProgressBarContainer.getResources().getDimensionPixelSize(2131166117),
                                adapter.storyProgressBarContainer.getResources().getDimensionPixelSize(2131166119),
                                adapter.storyProgressBarContainer.getResources().getDimensionPixelSize(2131166118),
                                adapter.storyProgressBarContainer.getResources().getDimensionPixelSize(2131166116));

                        params.height = adapter.storyProgressBarContainer.getResources().getDimensionPixelSize(2131166120);

                        progressbar.setLayoutParams(params);
                        // The bar goes into progressBarList and the container together; the other
                        // branch looks bars up in progressBarList by story index, so the two must
                        // stay in step.
                        adapter.progressBarList.add(progressbar);
                        adapter.storyProgressBarContainer.addView(progressbar);
                    }
                }
                return;
            }
            default: {
                int index = 0;
                for (Object item : adapter.progressBarList) {
                    // The counter only goes negative if it overflows past Integer.MAX_VALUE, and
                    // then throwIndexOverflow throws.
                    int cur = index++;
                    if (cur < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    ProgressBar bar = (ProgressBar) item;
                    // Each bar is reset to empty with a max of 1000, so the fills below start from
                    // a clean state.
                    bar.setProgress(0);
                    bar.setMax(1000);
                }

                Integer currentIndex = (Integer) adapter.currentIndexDelegate.getValue(adapter, StoryControlsView.delegatedProperties[1]);
                // A null current index leaves every bar empty.
                if (currentIndex != null) {
                    index = 0;
                    for (Object item : adapter.progressBarList) {
                        int cur = index++;
                        if (cur < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ProgressBar bar = (ProgressBar) item;
                        // Bars before the current index are filled, so index 1 fills bar 0.
                        if (cur < currentIndex) {
                            bar.setProgress(bar.getMax());
                        }
                    }
                }

                // For a Live group the method returns here, so lastUpdatedTimestamp is neither
                // used nor cleared.
                PeltedorGroupItem story = (PeltedorGroupItem) adapter.storyDelegate.getValue(adapter, StoryControlsView.delegatedProperties[0]);
                if (story != null && story.type == DaldeLiaType.Live) {
                    return;
                }

                // When a timestamp is set, the bar at the current index is filled too; the null
                // check covers the case where no bar is found for that index.
                if (adapter.lastUpdatedTimestamp > 0L) {
                    ProgressBar bar = (ProgressBar) CollectionUtils.getOrNull(adapter.progressBarList,
                            (Integer) adapter.currentIndexDelegate.getValue(adapter, StoryControlsView.delegatedProperties[1]));
                    if (bar != null) {
                        bar.setProgress(bar.getMax());
                    }
                }
                // Clearing the timestamp here means the current bar is filled on only one update
                // per timestamp set.
                adapter.lastUpdatedTimestamp = 0L;
                return;
            }
        }
    }
}
