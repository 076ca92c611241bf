/*
 * Declares entry points into native code: each method is static native with no Java body. Each
 * must be linked by JNI name or registration before its first call, or the call throws
 * UnsatisfiedLinkError. The signatures carry values such as touch coordinates with a pointer id, a
 * Surface with width and height, battery flags and level, location coordinates with accuracy, and
 * many Play Games results. AudioListenerPlugin calls NativeUserMusicIsPlaying on each resume.
 */
package com.solsatra.android.PackageUtils;

import android.view.Surface;

public class JNIBridge
{
    /**
     * Every method is static, so the native function receives the JNIBridge class, not an
     * instance, as its second JNI argument.
     */
    public static native void NativeAudioFocusChanged(boolean hasFocus);
    public static native void NativeInit();
    public static native void NativeKeyAction(int key, boolean state);
    public static native void NativeOnPause();
    public static native void NativeOnResume();
    public static native void NativeOnThermalStatusChanged(int status);
    public static native void NativeOnTouch(int action, float x, float y, int pointerId);
    /**
     * Java allows null for any String argument, so native code must check each jstring before
     * converting it.
     */
    public static native void NativePlayGamesOnAchievementActionDone(int status, String achIdFilePath , int functionId);
    public static native void NativePlayGamesOnAchievementDisplayScreen(boolean result);
    public static native void NativePlayGamesOnAchievementLoaded(int status, int type, int state, int total, long updateTimestamp, String achId, String description, String formattedCurrentSteps, String formattedTotalSteps, String name);
    public static native void NativePlayGamesOnAchievementMultipleActionsDone(boolean result);
    public static native void NativePlayGamesOnAchievementMultipleActionsFailed(int placeFailed, String body, int exceptionCode);
    public static native void NativePlayGamesOnAchievementReset(String message, boolean status);
    public static native void NativePlayGamesOnAchievementsLoaded(int status);
    public static native void NativePlayGamesOnConnectFinished(boolean result);
    public static native void NativePlayGamesOnDisconnectFinished(boolean result);
    public static native void NativePlayGamesOnLeaderboardLoaded(int result, int finished, String playerID, String iconImageURL, String hiResImageUrl);
    /**
     * long parameters arrive as 64-bit jlong and int as 32-bit jint, so the native signatures must
     * use matching types.
     */
    public static native void NativePlayGamesOnLeaderboardRowLoaded(long xp, long finished, long status, String errorMessage, String formattedScore, String displayRank, String scoreTag, String timestamp);
    public static native void NativePlayGamesOnLeaderboardScoreReset(String message, boolean status);
    public static native void NativePlayGamesOnLeaderboardSubmitScoreDone(int status, String leaderboardID);
    public static native void NativePlayGamesOnLeaderboardsDisplayScreen(boolean result);
    public static native void NativePlayGamesOnPersonLoaded(int status,String page, String displayName, boolean certified_app, String abnail_image_url, boolean hasCoverPhoto, String coverPhotoImageUrl, boolean isProfileVisible, String profileUrl, boolean result, String opponentStatus, String name, int userType, int onlineCheck, boolean isNativeWindow, int opponentStatus_text);
    public static native void NativePlayGamesOnPlayerLoaded(int status, String playerId, String displayName, boolean hasIconImage, String iconImageUrl, boolean hasHiResImage, String hiResImageURL, long retrievedTimestamp, long lastPlayedTimestamp, int level);
    public static native void NativePlayGamesOnPlusButtonClicked();
    public static native void NativePlayGamesOnPlusButtonStateChanged(int status);
    public static native void NativePlayGamesOnProfileActionDone(int status, int function, String email);
    public static native void NativePlayGamesOnReceivedAccessToken(boolean player, String gameFilePath);
    public static native void NativePlayGamesOnScoreLoaded(int status, long scoreFile, long rawScore, long formattedScore, String isFailed, String gplus, String player, String locale, String formattedScoreFile);
    public static native void NativePlayGamesOnSignStateChanged(boolean result);

    public static native void NativeSendKeyboardData(String assetFileDescriptor);
    /**
     * The Surface arrives as a local reference that is valid only during the call unless native
     * code makes it a global reference.
     */
    public static native void NativeSurfaceChanged(Surface surface, int width, int height);
    /**
     * AudioListenerPlugin.onPreNativeResume passes true when other music is active and false just
     * before it requests audio focus.
     */
    public static native void NativeUserMusicIsPlaying(boolean isPlaying);
    public static native void NativeVolumeAction(boolean isUp);
    public static native void NotifyLowBattery();
    public static native void NotifyTrimMemory(int level);
    public static native void SetBatteryInfo(boolean charging, boolean acCharge, boolean usbCharge, int level);
    public static native void SetConnectionType(int type);
    /**
     * latitude and longitude arrive as jdouble and accuracy as jfloat.
     */
    public static native void SetUserLocation(int locationType, double latitude, double longitude, float accuracy, String assetFileDescriptor);
    public static native void SetWifiScannerResult( int resultCode, String resultValue);
}
