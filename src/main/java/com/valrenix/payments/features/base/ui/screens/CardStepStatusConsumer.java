/*
 * Pushes emitted values into a CardStepScreen: type 0 sends a CardScreenStatus to setUpCardBrand,
 * and any other type sends an InstallmentStatus to setInstallments.
 */
package com.valrenix.payments.features.base.ui.screens;

public final class CardStepStatusConsumer implements kh.b_2 {
    // Selects which screen setter receives the value.
    public final int type;
    public final CardStepScreen screen;

    public CardStepStatusConsumer(CardStepScreen cardStepScreen, int type) {
        this.type = type;
        this.screen = cardStepScreen;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                this.screen.setUpCardBrand((CardScreenStatus) obj);
                return;
            default:
                // The cast requires an InstallmentStatus; a value of another class fails with
                // ClassCastException.
                this.screen.setInstallments((InstallmentStatus) obj);
                return;
        }
    }
}
