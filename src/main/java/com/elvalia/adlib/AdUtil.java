/*
 * Initializes the ad and Firebase SDKs, caches the remote ad configuration and timing values in
 * the default SharedPreferences, and reads them back with built-in fallbacks. initAds must run
 * first. It registers Remote Config defaults and then calls fetchRemoteConfig, whose completion
 * listener writes the preferences that the getter methods read later. The log methods build
 * Firebase Analytics bundles and shorten network class names with getSimpleName.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalia.adlib.model.AdConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;

public class AdUtil {

  /**
   * Fallback interstitial waterfall, returned when there is no context or no cached config parses;
   * callers get this shared array itself, not a copy.
   */
  public static final int[] interWfDefaults = new int[]{
      0,
      13,
      30,
      45,
      55,
      62,
      74,
      89
  };

  /**
   * Native counterpart of interWfDefaults, used by getNativeWfList.
   */
  public static final int[] nativeWfDefaults = new int[]{
      0,
      11,
      21,
      40,
      55,
      61,
      69,
      79
  };

  /**
   * This enum contains the possible day group options.
   */
  public enum AdMobDayGroup {
    /**
     * Returned by fromValue for any unmatched value, so a lookup never yields null.
     */
    NOT_SET(-1),
    GROUP_A(1),
    GROUP_B(2),
    GROUP_C(3);

    private final int value;

    AdMobDayGroup(int value) {
      this.value = value;
    }

    /**
     * Linear scan over the constants, e.g. fromValue(2) gives GROUP_B and fromValue(0) gives
     * NOT_SET.
     */
    public static AdMobDayGroup fromValue(int value) {
      for (AdMobDayGroup day : AdMobDayGroup.values()) {
        if (day.getValue() == value) {
          return day;
        }
      }
      return NOT_SET;
    }

    public int getValue() {
      return value;
    }
  }

  public static void fetchRemoteConfig(final Context context) {

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    final Task fetch = remoteConfig.fetchAndActivate();
    // The listener runs on completion whether the fetch succeeded or failed, so the active value
    // or the registered default is still cached.
    fetch.addOnCompleteListener(task -> {

      final String json = remoteConfig.getString("ad_config_v3");

      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      final SharedPreferences.Editor pEdit = prefs.edit();

      // Stored even when empty, which replaces any earlier cached config; readers then fall back
      // to their defaults.
      pEdit.putString("ad_config_v3", json);

      pEdit.apply();

      // Only a non-empty config that parses replaces the interstitial waterfall; otherwise
      // AdInterstitial keeps its current list.
      if (!json.isEmpty()) {
        AdConfig adConfig = new Gson().fromJson(json, new TypeToken<AdConfig>() {}.getType());
        if (adConfig != null) {
          AdInterstitial.setWaterfall(adConfig.getInterWf());
        }
      }

      AdInterstitial.refresh(context);
      // Remote inter_period is stored under the preference key inter_inter and fan_timeout under
      // fan_period, the keys getInterPeriod and getFanPeriod read; the long fan_timeout is
      // narrowed to int.
      savePeriods(context, remoteConfig.getLong("inter_period"), (int) remoteConfig.getLong("fan_timeout"), remoteConfig.getBoolean("eraser_visible"));
    });
  }

  /**
   * Pairs a waterfall index with a value.
   */
  public static class WaterfallEntry {
    public int index;
    public float value;

    public WaterfallEntry(final int index, float value) {
      this.index = index;
      this.value = value;
    }
  }

  /**
   * Returns the current day of the week index.
   */
  public static int getDayIndex(final AdMobDayGroup dayGroup) {
    final long physicalDayStart = 1554534000000L;
    final long now = System.currentTimeMillis();
    final long diff = now - physicalDayStart;

    // Whole hours, then whole days since the fixed reference point. For example, a diff of 200
    // hours gives days 8 and dayIndex 1.
    final int hours = (int) (diff / (1000 * 60 * 60));
    final int days = hours / 24;
    final int dayIndex = days % 7;
    Log.e("AdUtil", "inter getDailyList hours " + hours);
    Log.e("AdUtil", "inter getDailyList days " + days);
    Log.e("AdUtil", "inter getDailyList dayIndex " + dayIndex);

    // A clock earlier than the reference gives a negative remainder, which is clamped to 0, so the
    // result is always in the range 0..6.
    return dayIndex < 0 ? 0 : dayIndex;
  }

  public static int getFanPeriod(Context context) {
    // Stays at 12 until savePeriods stores a fetched fan_timeout.
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("fan_period", 12);

  }

  public static long getInterPeriod(Context context) {
    // Reads inter_inter, which savePeriods writes from remote inter_period; it is 15 before any
    // fetch completes.
    return PreferenceManager.getDefaultSharedPreferences(context).getLong("inter_inter", 15L);

  }

  public static int[] getInterWfList(Context weakContext){
    final WeakReference<Context> weakReferenceContext = new WeakReference<>(weakContext);

    // A null context returns the defaults without touching preferences.
    if (weakReferenceContext.get() == null) {
      return interWfDefaults;
    }

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(weakReferenceContext.get());
    final String json = prefs.getString("ad_config_v3", "");
    // Gson returns null for the empty default string, and that case falls through to the defaults
    // below.
    final AdConfig adConfig = new Gson().fromJson(json, new TypeToken<AdConfig>() {
    }.getType());

    if (adConfig == null) {
      return interWfDefaults;
    }

    return adConfig.getInterWf();

  }

  public static int[] getNativeWfList(Context weakContext){
    final WeakReference<Context> weakReferenceContext = new WeakReference<>(weakContext);

    if (weakReferenceContext.get() == null) {
      return nativeWfDefaults;
    }

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(weakReferenceContext.get());
    // Same cached JSON and the same fallback flow as getInterWfList, but this method returns the
    // native list.
    final String json = prefs.getString("ad_config_v3", "");
    final AdConfig adConfig = new Gson().fromJson(json, new TypeToken<AdConfig>() {
    }.getType());

    if (adConfig == null) {
      return nativeWfDefaults;
    }

    return adConfig.getNativeWf();

  }

  public static void initAds(Activity activity){
    // Any exception during setup is swallowed, so a failure here never reaches the caller.
    try {
      MobileAds.initialize(activity);

      // Defaults are registered before the fetch so the getters in fetchRemoteConfig still have
      // values if the fetch fails. inter_period is seeded from the last stored value, and
      // ad_config_v3 from the bundled asset.
      final Map<String, Object> defaults = new TreeMap<>();
      defaults.put("fan_timeout", 8L);
      defaults.put("inter_period", getInterPeriod(activity));
      defaults.put("ad_config_v3", loadConfigJson(activity));

      FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
      fetchRemoteConfig(activity);
    } catch (Exception ex) {
      //empty body
    }
  }

  public static boolean isAppOpenEnabled(Context weakContext) {
    final WeakReference<Context> weakReferenceContext = new WeakReference<>(weakContext);

    // A null context reports the feature as enabled, while a missing or empty cached config
    // reports it as disabled.
    if (weakReferenceContext.get() == null) {
      return true;
    }

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(weakReferenceContext.get());
    final String json = prefs.getString("ad_config_v3", "");
    final AdConfig adConfig = new Gson().fromJson(json, new TypeToken<AdConfig>() {
    }.getType());

    if (adConfig == null) {
      return false;
    }

    return adConfig.isAppOpenNormalMode();
  }

  public static String loadConfigJson(Context context) {
    String json = null;
    try {
      InputStream is = context.getAssets().open("ad_config_v3.json");
      // The buffer is sized by available() and filled with a single read, then decoded as UTF-8.
      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, "UTF-8");

    } catch (IOException ex) {
      ex.printStackTrace();
      // Returns null on any IOException; initAds passes that result straight into the Remote
      // Config defaults.
      return null;
    }

    return json;
  }

  public static String getSimpleName(String name) {
    // Keeps the text after the last dot, so com.x.y.Adapter gives Adapter; a name with no dot
    // comes back unchanged.
    int p = name.lastIndexOf(".");
    if (p == -1) {
      return name;
    }
    return name.substring(p + 1);
  }

  public static void logAdImpression(Context context, String class_name, float cpm, String ad_platform, int wf_index, String network, long firstImpressionDuration) {
    Bundle bundle = new Bundle();
    bundle.putString("format", class_name);
    bundle.putFloat("cpm", cpm);
    bundle.putString("page", ad_platform);
    bundle.putInt("wf_index", wf_index);
    bundle.putString("network", getSimpleName(network));
    // A zero duration means none is available, so the parameter is left out of the event instead
    // of being logged as 0.
    if (firstImpressionDuration != 0L) {
      bundle.putLong("first_impression_duration", firstImpressionDuration);
    }
    FirebaseAnalytics.getInstance(context).logEvent("ls_ad_impression", bundle);
  }

  public static void logAdLoad(Context context, String class_name, float cpm, String ad_platform, int wf_index, long duration, String network) {
    Bundle bundle = new Bundle();
    bundle.putString("format", class_name);
    bundle.putFloat("cpm", cpm);
    bundle.putString("page", ad_platform);
    bundle.putInt("wf_index", wf_index);
    bundle.putLong("duration", duration);
    bundle.putString("network", getSimpleName(network));
    FirebaseAnalytics.getInstance(context).logEvent("ls_ad_load", bundle);
  }

  public static void logPaidAdImpression(Context context, String formatTypes, String adUnitID, String network, AdValue adValue) {
    Bundle bundle = new Bundle();
    bundle.putString("format", formatTypes);
    bundle.putString("adunitid", adUnitID);
    bundle.putString("network", getSimpleName(network));
    bundle.putLong("valuemicros", adValue.getValueMicros());
    bundle.putString("currency", adValue.getCurrencyCode());
    bundle.putInt("precision", adValue.getPrecisionType());
    FirebaseAnalytics.getInstance(context).logEvent("paid_ad_impression", bundle);
  }

  public static void logMissedInterImpression(Context context, String page, int waterfallIndex, boolean firstInterAdImpression) {
    Bundle bundle = new Bundle();
    bundle.putString("page", page);
    bundle.putInt("wf_index", waterfallIndex);
    bundle.putBoolean("is_first_ad", firstInterAdImpression);
    FirebaseAnalytics.getInstance(context).logEvent("missed_inter_impression", bundle);
  }

  public static void savePeriods(Context context, long inter_period, int fan_period, boolean eraser_visibility) {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    final SharedPreferences.Editor pEdit = prefs.edit();
    pEdit.putLong("inter_inter", inter_period);
    pEdit.putInt("fan_period", fan_period);
    pEdit.putBoolean("eraser_visibility", eraser_visibility);
    // apply() updates the in-memory values at once and writes them to disk in the background.
    pEdit.apply();
  }

}
