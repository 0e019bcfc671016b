/*
 * Forwards clicks on a card image to the onImageClick handler of one of four screens or views,
 * along with the handler and image view stored at construction. Type 0 selects CardFormScreen, 1
 * selects CardStepScreen, 2 selects PaymentCardCvvScreen, and any other value selects the deployed
 * card item.
 */
package com.valrenix.payments.features.base.ui.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valrenix.payments.features.payment.ui.screens.PaymentCardCvvScreen;
import com.valrenix.payments.features.payment.ui.views.PaymentMethodDeployedCardItem;

import zf.k;

public final class CardImageClickListener implements android.view.View.OnClickListener {
    // Selects which screen handler the click is forwarded to.
    public final int type;
    /**
     * Passed unchanged to whichever onImageClick is chosen; this class never calls it itself.
     */
    public final k handler;
    public final AppCompatImageView imageView;

    public CardImageClickListener(k handler, AppCompatImageView appCompatImageView, int type) {
        this.type = type;
        this.handler = handler;
        this.imageView = appCompatImageView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                CardFormScreen.onImageClick(this.handler, this.imageView, view);
                return;
            case 1:
                CardStepScreen.onImageClick(this.handler, this.imageView, view);
                return;
            case 2:
                PaymentCardCvvScreen.onImageClick(this.handler, this.imageView, view);
                return;
            // Any type outside 0 to 2, such as 3 or -1, lands here.
            default:
                PaymentMethodDeployedCardItem.onImageClick(this.handler, this.imageView, view);
                return;
        }
    }
}
