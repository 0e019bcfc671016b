// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// a product applied to one area of the face.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupLayer {
    public final MFEMakeupProduct product;

    public MFEMakeupLayer(MFEMakeupProduct product) {
        this.product = product;
    }
}
