// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// rendering settings; the stand-in renders nothing, so it holds none.
package com.modiface.mfemakeupkit.data;

public class MFEMakeupRenderingParameters {
}
