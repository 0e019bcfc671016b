/*
 * Feeds emitted values into a CardFormScreen, with type picking the setter: 0 goes to
 * setUpEditText and any other number goes to setInstallments.
 */
package com.valrenix.payments.features.base.ui.screens;

public final class CardFormStatusConsumer implements kh.b_2 {
    // Selects which screen setter receives the value.
    public final int type;
    public final CardFormScreen screen;

    public CardFormStatusConsumer(CardFormScreen cardFormScreen, int type) {
        this.type = type;
        this.screen = cardFormScreen;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                // The value must be a CardScreenStatus here, or the cast throws
                // ClassCastException.
                this.screen.setUpEditText((CardScreenStatus) obj);
                return;
            default:
                this.screen.setInstallments((InstallmentStatus) obj);
                return;
        }
    }
}
