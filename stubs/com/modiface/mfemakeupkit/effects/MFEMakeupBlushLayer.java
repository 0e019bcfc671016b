// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// a blush, highlight or contour layer.
package com.modiface.mfemakeupkit.effects;

public class MFEMakeupBlushLayer extends MFEMakeupLayer {
    public enum Style { Blush, Highlight, Contour }

    public MFEMakeupBlushLayer(MFEMakeupProduct product, Style style) {
        super(product);
    }
}
