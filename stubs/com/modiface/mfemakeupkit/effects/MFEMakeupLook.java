// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// the layers of a look.
package com.modiface.mfemakeupkit.effects;

import java.util.ArrayList;

public class MFEMakeupLook {
    public final ArrayList<MFEMakeupLipLayer> lipLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupEyeshadowLayer> eyeShadowLayers = new ArrayList<>();
    public final ArrayList<MFEMakeupBlushLayer> blushLayers = new ArrayList<>();
    public MFEMakeupLayer foundationLayer;
    public float skinClearingAmount;
    public float skinGlowAmount;
}
