/*
 * Immutable, parcelable set of four launch settings: a relaunch flag, a language tag, a
 * receiver-compatibility flag and optional extras. The no-argument constructor takes the language
 * from the device's default locale and leaves the other fields false or null. equals and hashCode
 * cover all four fields, and writeToParcel writes them under ids 2 to 5, which
 * LaunchOptionsCreator reads back.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

public final class LaunchOptions extends AbstractSafeParcelable {
  public static final Parcelable.Creator<LaunchOptions> CREATOR = new LaunchOptionsCreator();
  public final boolean androidReceiverCompatible;
  public final StringPair launchExtras;
  public final String language;
  public final boolean relaunchIfRunning;

  // language tag of the default locale, e.g. "en-US"
  private static String defaultLanguage() {
    Locale locale = Locale.getDefault();
    StringBuilder builder = new StringBuilder(20);
    builder.append(locale.getLanguage());
    String country = locale.getCountry();
    // Country and variant are each appended with a hyphen only when non-empty, so language en with
    // country US gives en-US, while a locale with only fr gives fr.
    if (!TextUtils.isEmpty(country)) {
      builder.append('-');
      builder.append(country);
    }
    String variant = locale.getVariant();
    if (!TextUtils.isEmpty(variant)) {
      builder.append('-');
      builder.append(variant);
    }
    return builder.toString();
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof LaunchOptions)) {
      return false;
    }
    LaunchOptions launchOptions = (LaunchOptions) obj;
    // Objects.equal lets language and launchExtras be null on both sides and still compare equal.
    return this.relaunchIfRunning == launchOptions.relaunchIfRunning && Objects.equal(this.language, launchOptions.language) && this.androidReceiverCompatible == launchOptions.androidReceiverCompatible && Objects.equal(this.launchExtras, launchOptions.launchExtras);
  }

  @Override
  public final int hashCode() {
    // Hashes the same four fields that equals compares, so equal options hash alike.
    return Arrays.hashCode(new Object[] {Boolean.valueOf(this.relaunchIfRunning), this.language, Boolean.valueOf(this.androidReceiverCompatible), this.launchExtras});
  }

  @Override
  public final String toString() {
    Object[] formatArgs = {Boolean.valueOf(this.relaunchIfRunning), this.language, Boolean.valueOf(this.androidReceiverCompatible)};
    // launchExtras is left out of this text, so two unequal options can print the same.
    return String.format("LaunchOptions(relaunchIfRunning=%b, language=%s, androidReceiverCompatible: %b)", formatArgs);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The returned start lets finishObjectHeader write the total size afterwards, which the reader
    // uses to find the end of the object.
    int start = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeBoolean(parcel, 2, this.relaunchIfRunning);
    // With the last argument false, a null language writes no field at all, and the creator then
    // leaves language null.
    SafeParcelWriter.writeString(parcel, 3, this.language, false);
    SafeParcelWriter.writeBoolean(parcel, 4, this.androidReceiverCompatible);
    SafeParcelWriter.writeParcelable(parcel, 5, this.launchExtras, flags, false);
    SafeParcelWriter.finishObjectHeader(parcel, start);
  }

  public LaunchOptions(boolean relaunchIfRunning, String language, boolean androidReceiverCompatible, StringPair launchExtras) {
    this.relaunchIfRunning = relaunchIfRunning;
    this.language = language;
    this.androidReceiverCompatible = androidReceiverCompatible;
    this.launchExtras = launchExtras;
  }

  public LaunchOptions() {
    this(false, defaultLanguage(), false, null);
  }
}
