/*
 * Wraps the app's default SharedPreferences behind a lazily created singleton, with typed getters
 * and setters for the signed-in user, device identifiers, rating and update prompt state,
 * language, country and start-of-week settings. The user is stored as one JSON string under a
 * single key and parsed again on every read, while separate token, name and phone keys act as
 * fallbacks. Logging out signs out of the VK, Facebook and Google SDKs, then clears both the JSON
 * user and those separate keys. Most setters commit synchronously; the device token, UUID and
 * token-count writes use apply.
 */
package ru.garnetix.preferences;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.vk.api.sdk.VK;

import java.util.Locale;
import java.util.UUID;

import ru.garnetix.Garnetix;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.data.network.RetrofitManager;
import ru.garnetix.migration.entity.User;
import ru.garnetix.migration.entity.retrofit.response.UserResponse;
import ru.garnetix.util.GsonMarshaller;

public final class Preferences {

    /**
     * Keys in the default SharedPreferences; the user_token, user_name and user_phone keys are
     * written as literals further down.
     */
    private static final String DEVICE_UUID = "device_uuid";
    private static final String USER = "user";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String TOKEN_UPDATE_COUNT = "token_update_count";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String LAST_SHOW_RATE_DATE = "last_show_rate_date";
    private static final String IS_NO_RATE = "is_rate";
    private static final String RATING_DIALOG = "rating_dialog";
    private static final String UPDATE_DIALOG_SHOWN = "update_dialog_shown";
    private static final String LAST_UPDATE_VERSION = "last_update_version";
    private static final String CURRENT_VERSION = "current_version";
    private static final String ACCOUNT_NAME = "account_name";
    private static final String PREF_KEY_START_DAY_OF_WEEK = "PREF_KEY_START_DAY_OF_WEEK";
    private static final String FIRST_LAUNCH = "first_launch";
    private static final String IS_STARTED = "is_started";
    private static final String CHECKED_COUNTRY_CODE = "checked_country_code";
    public static final String APP_LANG = "app_lang";


    private static Preferences preferenceInstance = null;

    /**
     * Created on the first call and reused afterwards; every accessor goes through this one
     * instance.
     */
    public static Preferences getInstance() {
        return preferenceInstance != null ? preferenceInstance : (preferenceInstance = new Preferences());
    }

    private Preferences() {
    }

    /**
     * True when a token exists either inside the stored user JSON or under the user_token key.
     */
    public boolean isUserAuthenticated() {
        return getToken() != null;
    }


    /**
     * Prefers the token inside the stored user JSON and falls back to the user_token key only when
     * that is null; each getUser call parses the JSON again.
     */
    public String getToken() {
        String token = (getUser() == null) ? null : getUser().getToken();
        if (token != null) return token;

        return getSharedPreferences().getString("user_token", null);
    }

    public String getUserName() {
        String name = (getUser() == null) ? null : getUser().getName();
        if (name != null) return name;

        return getSharedPreferences().getString("user_name", null);
    }

    /**
     * Same fallback order as getToken, using the user's number first and then the user_phone key.
     */
    public String getUserPhone() {
        String phone = (getUser() == null) ? null : getUser().getNumber();
        if (phone != null) return phone;

        return getSharedPreferences().getString("user_phone", null);
    }

    public int getUserId() {
        // Returns 0 when no user is stored; unlike name, phone and token there is no separate-key
        // fallback.
        return (getUser() == null) ? 0 : getUser().getId();
    }

    public String getUserEmail() {
        // Null when there is no stored user or the stored user has no email object.
        User user = getUser();
        return (user == null || user.getEmail() == null) ? null : user.getEmail().getValue();
    }

    /**
     * Stores only userResponse.getData() as JSON. Passing null writes a null string, which
     * SharedPreferences treats as removing the key, so getUser then returns null.
     */
    public void setUserResponse(UserResponse userResponse) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(USER, (userResponse == null) ? null : GsonMarshaller.marshal(userResponse.getData()));
        editor.commit();
    }

    /**
     * An empty default means nothing is stored. The JSON is written with GsonMarshaller but read
     * with RetrofitManager's Gson, so both must agree on field names.
     */
    public User getUser() {
        String value = getSharedPreferences().getString(USER, "");
        if (value.isEmpty()) return null;
        return RetrofitManager.getInstance().getGson().fromJson(value, User.class);
    }

    private SharedPreferences getSharedPreferences() {
        // Uses the application context from Garnetix, so it works without an Activity.
        return PreferenceManager.getDefaultSharedPreferences(Garnetix.getAppContext());
    }

    /**
     * Callers that take the editor must call commit or apply themselves, or nothing is saved.
     */
    public SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }


    public boolean isStarted() {
        return getSharedPreferences().getBoolean(IS_STARTED, false);
    }

    public void setStarted(boolean isStarted) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(IS_STARTED, isStarted);
        editor.commit();
    }

    public void setDeviceToken(String token) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PROPERTY_REG_ID, token);
        editor.apply();
    }

    public String getDeviceToken() {
        return getSharedPreferences().getString(PROPERTY_REG_ID, "");
    }

    public void setUUID(String uuid) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DEVICE_UUID, uuid);
        editor.apply();
    }

    /**
     * Generates a random UUID on the first read and saves it, so later calls return the same
     * value; apply makes it visible in memory at once.
     */
    public String getUUID() {
        String uuid = getSharedPreferences().getString(DEVICE_UUID, "");
        if (uuid.equals("")) {
            uuid = UUID.randomUUID().toString();
            setUUID(uuid);
        }
        return uuid;
    }

    public void deleteAuth() {
        // Signs out of the social SDKs first, then clears the JSON user and the separate keys;
        // afterwards getToken returns null and isUserAuthenticated is false.
        sdkLogout();

        setUserResponse(null);
        SharedPreferences.Editor editor = getEditor();
        editor.putString("user_token", null);
        editor.putString("user_phone", null);
        editor.putString("user_name", null);
        editor.commit();
    }

    private void sdkLogout() {
        // Only VK is checked for a login state; Facebook and Google sign-out are called every
        // time.
        if (VK.isLoggedIn()) {
            VK.logout();
        }

        LoginManager.getInstance().logOut();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(Garnetix.getAppContext(),
                GoogleSignInOptions.DEFAULT_SIGN_IN);
        signInClient.signOut();
    }

    public void setCheckedCountry(String code) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CHECKED_COUNTRY_CODE, code);
        editor.commit();
    }

    public String getCheckedCountryCode() {
        // Falls back to "RU" until a country has been chosen.
        return getSharedPreferences().getString(CHECKED_COUNTRY_CODE, "RU");
    }

    public void incrementTokenUpdateCount() {
        SharedPreferences.Editor editor = getEditor();
        // Adds one to the stored count, starting from 0 when none is stored.
        editor.putInt(TOKEN_UPDATE_COUNT, getTokenUpdateCount() + 1);
        editor.apply();
    }

    public int getTokenUpdateCount() {
        return getSharedPreferences().getInt(TOKEN_UPDATE_COUNT, 0);
    }

    public void incrementLaunchTimes() {
        int times = getSharedPreferences().getInt(PREF_KEY_LAUNCH_TIMES, 0) + 1;
        SharedPreferences.Editor editor = this.getEditor();
        editor.putInt(PREF_KEY_LAUNCH_TIMES, times);
        editor.commit();
    }

    public int getLaunchTimes() {
        return this.getSharedPreferences().getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    public int getDaysFromLastShow() {
        // 86400000 ms is one day, and integer division truncates: a last show 3.5 days ago gives
        // 302400000 / 86400000 = 3. If getLastShowRateDate returns 0, the result is the day count
        // since the epoch.
        return (int) ((System.currentTimeMillis() - this.getLastShowRateDate()) / 86400000);
    }

    /**
     * When the package lookup fails this returns 0 at once, even if a last-show date was saved.
     */
    public long getLastShowRateDate() {
        long installTime = 0;
        try {
            installTime = Garnetix.getAppContext().getPackageManager()
                    .getPackageInfo(Garnetix.getAppContext().getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
        // The last rating prompt date wins; the install time is only the fallback
        return getSharedPreferences().getLong(LAST_SHOW_RATE_DATE, installTime);
    }

    public void setLastShowRateDate(long date) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putLong(LAST_SHOW_RATE_DATE, date);
        editor.commit();
    }


    public void setUserChooseNoReview(boolean isNo) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putBoolean(IS_NO_RATE, isNo);
        editor.commit();
    }

    public boolean isUserNoReview() {
        return this.getSharedPreferences().getBoolean(IS_NO_RATE, false);
    }

    public void setRatingDialogWasShown(boolean wasShown) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putBoolean(RATING_DIALOG, wasShown);
        editor.commit();
    }

    public boolean isShowRatingDialog() {
        return this.getSharedPreferences().getBoolean(RATING_DIALOG, false);
    }


    public void setUpdateDialogShow(boolean shown) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putBoolean(UPDATE_DIALOG_SHOWN, shown);
        editor.commit();
    }

    public void setLastUpdateVersion(int versionCode) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putInt(LAST_UPDATE_VERSION, versionCode);
        editor.commit();
    }

    public void setCurrentVersion(int versionCode) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putInt(CURRENT_VERSION, versionCode);
        editor.commit();
    }

    public int getCurrentVersion() {
        // Both this and getLastUpdateVersion default to 134, so with nothing stored the two
        // compare equal.
        return this.getSharedPreferences().getInt(CURRENT_VERSION, 134);
    }

    public int getLastUpdateVersion() {
        return this.getSharedPreferences().getInt(LAST_UPDATE_VERSION, 134);
    }

    public boolean isUpdateDialogShown() {
        return this.getSharedPreferences().getBoolean(UPDATE_DIALOG_SHOWN, false);
    }

    public void setAppLang(String lang) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putString(APP_LANG, lang);
        editor.commit();
    }

    public String getAppLang() {
        // Until a language is chosen, the value comes from Garnetix.getLanguage().
        return this.getSharedPreferences().getString(APP_LANG, Garnetix.getLanguage());
    }

    public Locale getAppLocale() {
        // Combines the app language with the region from RepositoryImpl.
        return new Locale(getAppLang(), RepositoryImpl.getInstance().getRegion());
    }

    public void setAccountName(String accountName) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putString(ACCOUNT_NAME, accountName);
        editor.commit();
    }

    public String getAccountName() {
        return this.getSharedPreferences().getString(ACCOUNT_NAME, "");
    }

    public void setStartDayOfWeek(int startDay) {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putInt(PREF_KEY_START_DAY_OF_WEEK, startDay);
        editor.commit();
    }

    public int getCurrentStartDayOfWeek() {
        // Returns 0 until a start day has been saved.
        return this.getSharedPreferences().getInt(PREF_KEY_START_DAY_OF_WEEK, 0);
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setNotFirstLaunch
        // writes false.
        return this.getSharedPreferences().getBoolean(FIRST_LAUNCH, true);
    }

    public void setNotFirstLaunch() {
        SharedPreferences.Editor editor = this.getEditor();
        editor.putBoolean(FIRST_LAUNCH, false);
        editor.commit();
    }
}
