/*
 * Holds a scheme type and an array of DrmSchemeData entries and carries them across a Parcel. The
 * main constructor sorts the array with this object's own compare method, and equals and hashCode
 * then compare the array element by element in that order. The Parcel constructor reads the array
 * back in the order it was written, without sorting again.
 */
package drm;

import util.Util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;

import common.CommonUuids;

import parcel.CreatorFactory;

public final class DrmInitData implements Comparator, Parcelable {

  /**
   * Zero means not yet computed; a hash that really is 0 is recomputed on each call.
   */
  public int cachedHashCode;

  public DrmInitData(String schemeType, boolean canClone, DrmSchemeData... schemeData) {
    this.schemeType = schemeType;
    // Without cloning, the caller's array is sorted in place and shared with this object.
    this.schemeDatas = canClone ? schemeData.clone() : schemeData;
    schemeDataCount = schemeDatas.length;
    Arrays.sort(this.schemeDatas, this);
  }

  /**
   * Returns this when the scheme type is unchanged; otherwise it passes canClone false, so the new
   * object shares this array, which is already sorted.
   */
  public DrmInitData copyWithSchemeType(String schemeType) {
    return Util.areEqual(this.schemeType, schemeType)
            ? this : new DrmInitData(schemeType, false, schemeDatas);
  }

  // Comparator.

  @Override
  public int compare(Object o1, Object o2) {
    DrmSchemeData first = (DrmSchemeData) o1;
    DrmSchemeData second = (DrmSchemeData) o2;
    // When the first entry has CommonUuids.uuid, it is ordered after a second entry that lacks it;
    // in every other case the order comes from UUID compareTo.
    return CommonUuids.uuid.equals(first.uuid)
            ? (CommonUuids.uuid.equals(second.uuid) ? 0 : 1)
            : first.uuid.compareTo(second.uuid);
  }

  // Parcelable implementation.

  public DrmInitData(Parcel in) {
    schemeType = in.readString();
    schemeDatas = in.createTypedArray(DrmSchemeData.CREATOR);
    schemeDataCount = schemeDatas.length;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(schemeType);
    dest.writeTypedArray(schemeDatas, 0);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    DrmInitData other = (DrmInitData) obj;
    return Util.areEqual(schemeType, other.schemeType)
            && Arrays.equals(schemeDatas, other.schemeDatas);
  }

  @Override
  public int hashCode() {
    // The hash mixes the scheme type with the array's element hashes, matching the fields that
    // equals compares.
    if (cachedHashCode == 0) {
      int result = (schemeType == null ? 0 : schemeType.hashCode());
      result = 31 * result + Arrays.hashCode(schemeDatas);
      cachedHashCode = result;
    }
    return cachedHashCode;
  }

  public static final Parcelable.Creator<DrmInitData> CREATOR = new CreatorFactory(4);

  // Public fields.

  /**
   * The protection scheme type, or null if not applicable or unknown.
   */
  public final String schemeType;

  /**
   * Number of {@link DrmSchemeData}s.
   */
  public final int schemeDataCount ;
  public final DrmSchemeData[] schemeDatas;

}
