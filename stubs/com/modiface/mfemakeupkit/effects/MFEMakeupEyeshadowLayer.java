// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// an eyeshadow layer in one eye area.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupEyeshadowLayer extends MFEMakeupLayer {
    public enum Style { Lid, Crease, FullLid, BrowHighlight, Outer, Inner }

    public MFEMakeupEyeshadowLayer(MFEMakeupProduct product, Style style) {
        super(product);
    }
}
