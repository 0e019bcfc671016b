/*
 * Forwards clicks either to one of two MessageNotificationView handlers or to the chat
 * satisfaction view holder, depending on type. The owner and state fields are typed Object so that
 * one class can carry either pair. The constructor used decides which pair is stored, and onClick
 * casts the pair back.
 */
package com.valrenix.payments.features.base.ui.views;

import android.view.View;

import com.dranebex.ui.model.KusUIChatSatisfaction;
import com.dranebex.ui.model.SatisfactionRatingItemListener;
import com.dranebex.ui.ui.chat.itemview.KusChatSatisfactionItemViewHolder;

public final class MessageNotificationClickListener implements android.view.View.OnClickListener {
    // Selects which handler the click is forwarded to; 2 is the satisfaction rating item.
    public final int type;
    public final boolean flag;
    public final Object owner;
    public final Object state;

    /**
     * Used for the notification view, with type expected to be 0 or 1. Any other value sends these
     * objects down the satisfaction branch, whose casts would then throw ClassCastException.
     */
    public MessageNotificationClickListener(MessageNotificationView messageNotificationView, boolean flag, NotificationViewState notificationViewState, int type) {
        this.type = type;
        this.flag = flag;
        this.owner = messageNotificationView;
        this.state = notificationViewState;
    }

    /**
     * Always sets type 2, so clicks reach the default branch with the listener and satisfaction
     * model in the slots that branch casts.
     */
    public MessageNotificationClickListener(SatisfactionRatingItemListener satisfactionRatingItemListener, KusUIChatSatisfaction kusUIChatSatisfaction, boolean flag) {
        this.type = 2;
        this.owner = satisfactionRatingItemListener;
        this.state = kusUIChatSatisfaction;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MessageNotificationView.onFirstNotificationClick((MessageNotificationView) this.owner, this.flag, (NotificationViewState) this.state, view);
                return;
            case 1:
                MessageNotificationView.onSecondNotificationClick((MessageNotificationView) this.owner, this.flag, (NotificationViewState) this.state, view);
                return;
            default:
                KusChatSatisfactionItemViewHolder.b((SatisfactionRatingItemListener) this.owner, (KusUIChatSatisfaction) this.state, this.flag, view);
                return;
        }
    }
}
