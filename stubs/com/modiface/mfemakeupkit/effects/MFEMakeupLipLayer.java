// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// a lip layer.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupLipLayer extends MFEMakeupLayer {
    public enum Style { Default }

    public MFEMakeupLipLayer(MFEMakeupProduct product, Style style) {
        super(product);
    }
}
