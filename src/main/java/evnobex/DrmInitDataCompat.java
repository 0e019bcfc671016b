/*
 * Parcelable subclass of BaseDrmInitData that only passes a kId and uuid, or a Parcel, to the base
 * class and supplies a CREATOR built by CreatorFactory.
 */
package evnobex;

import android.os.Parcel;
import android.os.Parcelable;

import base.BaseDrmInitData;

import parcel.CreatorFactory;

public final class DrmInitDataCompat extends BaseDrmInitData {

  public DrmInitDataCompat(String kId, String uuid) {
    super(kId, uuid);
  }

  public DrmInitDataCompat(Parcel in) {
    super(in);
  }

  public static final Parcelable.Creator<DrmInitDataCompat> CREATOR = new CreatorFactory(6);
}
