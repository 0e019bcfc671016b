// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// one product's colour and finish.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupProduct {
    public int color;
    public float intensity;
    public float gloss;
    public float matteness;
    public float opaqueness;
}
