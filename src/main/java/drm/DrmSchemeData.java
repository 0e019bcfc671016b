package drm;

import util.Util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import app.peltedor.model.HashUtils;

import parcel.CreatorFactory;

/** Mapping for one scheme DRM configuration data. */
public final class DrmSchemeData implements Parcelable {

  /**
   * The {@link UUID} of the protection scheme.
   */
  public final UUID uuid;

  /**
   * The URL of the server to which license requests should be made. May be null if unknown.
   */
  public final String licenseServerUrl;

  /**
   * The mimeType of {@link #data}.
   */
  public final String mimeType;

  /**
   * The initialization data. May be null.
   */
  public final byte[] data;

  /**
   * The cached hash code, or 0 if it has not been computed yet.
   */
  public int cachedHashCode;

  /**
   * @param uuid The {@link UUID} of the protection scheme.
   * @param licenseServerUrl The URL of the server to which license requests should be made. May be
   *     {@code null} if unknown.
   * @param mimeType The mimeType of the initialization data. Must not be {@code null}.
   * @param data The initialization data. May be null.
   */
  public DrmSchemeData(UUID uuid, String licenseServerUrl, String mimeType, byte[] data) {
    // uuid and mimeType are required; licenseServerUrl and data may be null.
    this.uuid = Objects.requireNonNull(uuid);
    this.mimeType = Objects.requireNonNull(mimeType);
    this.licenseServerUrl = licenseServerUrl;
    this.data = data;
  }

  public DrmSchemeData(Parcel in) {
    // Fields are read in the order writeToParcel writes them: the two UUID halves, the URL, the
    // mimeType, then the data.
    uuid = new UUID(in.readLong(), in.readLong());
    licenseServerUrl = in.readString();
    mimeType = in.readString();
    data = in.createByteArray();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DrmSchemeData)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    DrmSchemeData other = (DrmSchemeData) obj;
    return Util.areEqual(licenseServerUrl, other.licenseServerUrl)
        && Util.areEqual(mimeType, other.mimeType)
        && Util.areEqual(uuid, other.uuid)
        && Arrays.equals(data, other.data);
  }

  @Override
  public int hashCode() {
    // Zero also means "not computed", so an object whose hash really is 0 recomputes it on every
    // call. The hashed fields are final, so a cached value stays valid.
    if (cachedHashCode == 0) {
      int result = uuid.hashCode() * 31;
      result = HashUtils.mixHash(
          (result + (licenseServerUrl == null ? 0 : licenseServerUrl.hashCode())) * 31, 31, mimeType);
      // Arrays.hashCode gives 0 for null data and 1 for an empty array. Arrays.equals also tells
      // these apart.
      cachedHashCode = Arrays.hashCode(data) + result;
    }
    return cachedHashCode;
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The most significant half is written first, and the Parcel constructor reads it back in that
    // order.
    dest.writeLong(uuid.getMostSignificantBits());
    dest.writeLong(uuid.getLeastSignificantBits());
    dest.writeString(licenseServerUrl);
    dest.writeString(mimeType);
    dest.writeByteArray(data);
  }

  public static final Parcelable.Creator<DrmSchemeData> CREATOR = new CreatorFactory(5);
}
