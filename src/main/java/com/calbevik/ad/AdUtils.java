/*
 * Static helpers for the ad code: reading streams into strings or bytes, checking the API level
 * and network state, and keeping one persistent device id in the default shared preferences.
 */
package com.calbevik.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class AdUtils {

  private static final String logTag = AdUtils.class.getName();

  /**
   * Lines are joined with their terminators removed, so "a\nb" gives "ab". Returns null on an
   * IOException.
   */
  static String readString(InputStream inputStream) {
    try {
      InputStreamReader is = new InputStreamReader(inputStream);
      BufferedReader reader = new BufferedReader(is);
      StringBuilder sb = new StringBuilder();
      String str;
      while ((str = reader.readLine()) != null) {
        sb.append(str);
      }
      return sb.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  static boolean isIcsOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  /**
   * Returns false when there is no active network, as well as when one exists but is not
   * connected.
   */
  static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityman =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityman.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  /**
   * length only sets the size of each read chunk. The result holds the whole stream however long
   * it is, or null on an IOException.
   */
  static byte[] readBytes(InputStream inputStream, int length) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] data = new byte[length];
    int count = -1;
    try {
      while ((count = inputStream.read(data, 0, data.length)) != -1) {
        bos.write(data, 0, count);
      }
      bos.flush();
      return bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  static String getOrCreateUuid(Context context) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    String uuid = null;
    try {
      // A non-string value stored under this key throws ClassCastException. It is then treated as
      // missing and overwritten below.
      uuid = pref.getString("com.calbevik.ad.uuid", null);
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
    if (uuid == null) {
      String temp = UUID.randomUUID().toString();
      // The id is "e" or "r" followed by a 36-character random UUID, so it is 37 characters long.
      if (Build.FINGERPRINT.startsWith("generic")) {
        // エミュレーターの場合
        uuid = "e" + temp;
      } else {
        // 実機の場合
        uuid = "r" + temp;
      }
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("com.calbevik.ad.uuid", uuid);
      // A failed commit is only logged. This call still returns the new id, but a later call may
      // create a different one.
      if (!editor.commit()) {
        Log.d("SharedPreference", "failed to commit.");
      }
    }
    return uuid;
  }
}
