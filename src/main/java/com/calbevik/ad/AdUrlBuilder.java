/*
 * Builds the request URI for the ad server's touch endpoint for one placement. The URI carries
 * device, app, locale and carrier details. The user id is the Google Play services advertising id
 * when it can be read, else a UUID kept by AdUtils. The Uri.Builder is returned unbuilt, so
 * callers can still add parameters before calling build().
 */
package com.calbevik.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

abstract class AdUrlBuilder {

  private static final String logTag = AdUrlBuilder.class.getName();

  static String typeKey = "type";
  static String imageType = "image";
  static String nativeType = "native";

  private Context context;

  private String placementId;

  private boolean testMode;

  public AdUrlBuilder(Context context, String placementId, boolean testMode) {
    this.context = context;
    this.placementId = placementId;
    this.testMode = testMode;
  }

  /**
   * Builds the touch request URI for this placement id. When no advertising id can be read, the
   * stored UUID is used instead and optout is sent as 0.
   */
  Uri.Builder buildTouchUri() {
    // Defaults for when the advertising id cannot be read: the id is filled in below, and the
    // opt-out flag stays false.
    String audienceId = null;
    boolean isOptout = false;
    // Each of the three checked failures is only printed. The request then goes ahead without the
    // advertising id.
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
      audienceId = adInfo.getId();
      // This holds the user's limit-ad-tracking choice, which is sent as optout=1 when true.
      isOptout = adInfo.isLimitAdTrackingEnabled();
    } catch (GooglePlayServicesRepairableException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (GooglePlayServicesNotAvailableException e) {
      e.printStackTrace();
    }
    // A null id also covers the case where the lookup succeeded but returned no id.
    if (audienceId == null) {
      audienceId = AdUtils.getOrCreateUuid(context);
    }
    Uri.Builder builder = new Uri.Builder();
    // The ad server's scheme and authority: the com.calbevik.ad.server setting, else https://uncn.jp.
    Uri server = Uri.parse(System.getProperty("com.calbevik.ad.server", "https://uncn.jp"));
    builder.scheme(server.getScheme());
    builder.encodedAuthority(server.getEncodedAuthority());

    // The placement id goes straight into the path, e.g. "abc" gives /0/touch/abc.
    builder.path("/0/touch/" + placementId);


    // appendQueryParameter encodes each value, so version names or carrier names with spaces or
    // symbols are escaped in the final URI.
    builder.appendQueryParameter("format", "json");
    builder.appendQueryParameter("sdk_version", "1.2.2");
    builder.appendQueryParameter("system_version", Build.VERSION.RELEASE);
    builder.appendQueryParameter("package_name", context.getPackageName());
    builder.appendQueryParameter("audience_id", audienceId);
    builder.appendQueryParameter("optout", (isOptout) ? "1" : "0");
    builder.appendQueryParameter("test", (testMode) ? "1" : "0");
    builder.appendQueryParameter("hardware_name", Build.HARDWARE);
    builder.appendQueryParameter("language", Locale.getDefault().toString());
    // If the package cannot be found, both app_version parameters are left out and the rest of the
    // URI is still returned.
    try {
      PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      builder.appendQueryParameter("app_version", String.valueOf(packageInfo.versionCode));
      builder.appendQueryParameter("app_version_name", packageInfo.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    TelephonyManager telManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // The carrier name is sent only when the SIM is ready. Otherwise the parameter is left out.
    if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
      builder.appendQueryParameter("carrier", telManager.getSimOperatorName());
    }
    return builder;
  }
}
