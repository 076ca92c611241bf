/*
 * Stand-in for the native game engine ("nativeengine"), a host program that is not rebuilt: it
 * receives JNIBridge's native calls and records each one, in order, in Engine.
 */
package standin;

import android.view.Surface;

import com.solsatra.android.PackageUtils.JNIBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIBridge.class)
public class ShadowJNIBridge
{
	@Implementation
	protected static void NativeAudioFocusChanged(boolean assetFileDescriptor)
	{
		Engine.record("NativeAudioFocusChanged", assetFileDescriptor);
	}

	@Implementation
	protected static void NativeInit()
	{
		Engine.record("NativeInit");
	}

	@Implementation
	protected static void NativeKeyAction(int key, boolean state)
	{
		Engine.record("NativeKeyAction", key, state);
	}

	@Implementation
	protected static void NativeOnPause()
	{
		Engine.record("NativeOnPause");
	}

	@Implementation
	protected static void NativeOnResume()
	{
		Engine.record("NativeOnResume");
	}

	@Implementation
	protected static void NativeOnThermalStatusChanged(int status)
	{
		Engine.record("NativeOnThermalStatusChanged", status);
	}

	@Implementation
	protected static void NativeOnTouch(int action, float x, float y, int hashcode)
	{
		Engine.record("NativeOnTouch", action, x, y, hashcode);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementActionDone(int status, String achIdFilePath, int functionId)
	{
		Engine.record("NativePlayGamesOnAchievementActionDone", status, achIdFilePath, functionId);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementDisplayScreen(boolean result)
	{
		Engine.record("NativePlayGamesOnAchievementDisplayScreen", result);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementLoaded(int status, int type, int state, int total, long updateTimestamp, String achId, String description, String formattedCurrentSteps, String formattedTotalSteps, String name)
	{
		Engine.record("NativePlayGamesOnAchievementLoaded", status, type, state, total, updateTimestamp, achId, description, formattedCurrentSteps, formattedTotalSteps, name);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementMultipleActionsDone(boolean result)
	{
		Engine.record("NativePlayGamesOnAchievementMultipleActionsDone", result);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementMultipleActionsFailed(int placeFailed, String body, int exceptionCode)
	{
		Engine.record("NativePlayGamesOnAchievementMultipleActionsFailed", placeFailed, body, exceptionCode);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementReset(String message, boolean status)
	{
		Engine.record("NativePlayGamesOnAchievementReset", message, status);
	}

	@Implementation
	protected static void NativePlayGamesOnAchievementsLoaded(int status)
	{
		Engine.record("NativePlayGamesOnAchievementsLoaded", status);
	}

	@Implementation
	protected static void NativePlayGamesOnConnectFinished(boolean result)
	{
		Engine.record("NativePlayGamesOnConnectFinished", result);
	}

	@Implementation
	protected static void NativePlayGamesOnDisconnectFinished(boolean result)
	{
		Engine.record("NativePlayGamesOnDisconnectFinished", result);
	}

	@Implementation
	protected static void NativePlayGamesOnLeaderboardLoaded(int result, int finished, String playerID, String iconImageURL, String hiResImageUrl)
	{
		Engine.record("NativePlayGamesOnLeaderboardLoaded", result, finished, playerID, iconImageURL, hiResImageUrl);
	}

	@Implementation
	protected static void NativePlayGamesOnLeaderboardRowLoaded(long xp, long finished, long status, String errorMessage, String formattedScore, String displayRank, String scoreTag, String timestamp)
	{
		Engine.record("NativePlayGamesOnLeaderboardRowLoaded", xp, finished, status, errorMessage, formattedScore, displayRank, scoreTag, timestamp);
	}

	@Implementation
	protected static void NativePlayGamesOnLeaderboardScoreReset(String message, boolean status)
	{
		Engine.record("NativePlayGamesOnLeaderboardScoreReset", message, status);
	}

	@Implementation
	protected static void NativePlayGamesOnLeaderboardSubmitScoreDone(int status, String leaderboardID)
	{
		Engine.record("NativePlayGamesOnLeaderboardSubmitScoreDone", status, leaderboardID);
	}

	@Implementation
	protected static void NativePlayGamesOnLeaderboardsDisplayScreen(boolean result)
	{
		Engine.record("NativePlayGamesOnLeaderboardsDisplayScreen", result);
	}

	@Implementation
	protected static void NativePlayGamesOnPersonLoaded(int status, String page, String displayName, boolean certified_app, String abnail_image_url, boolean hasCoverPhoto, String coverPhotoImageUrl, boolean isProfileVisible, String profileUrl, boolean result, String opponentStatus, String name, int userType, int onlineCheck, boolean isNativeWindow, int opponentStatus_text)
	{
		Engine.record("NativePlayGamesOnPersonLoaded", status, page, displayName, certified_app, abnail_image_url, hasCoverPhoto, coverPhotoImageUrl, isProfileVisible, profileUrl, result, opponentStatus, name, userType, onlineCheck, isNativeWindow, opponentStatus_text);
	}

	@Implementation
	protected static void NativePlayGamesOnPlayerLoaded(int status, String playerId, String displayName, boolean hasIconImage, String iconImageUrl, boolean hasHiResImage, String hiResImageURL, long retrievedTimestamp, long lastPlayedTimestamp, int level)
	{
		Engine.record("NativePlayGamesOnPlayerLoaded", status, playerId, displayName, hasIconImage, iconImageUrl, hasHiResImage, hiResImageURL, retrievedTimestamp, lastPlayedTimestamp, level);
	}

	@Implementation
	protected static void NativePlayGamesOnPlusButtonClicked()
	{
		Engine.record("NativePlayGamesOnPlusButtonClicked");
	}

	@Implementation
	protected static void NativePlayGamesOnPlusButtonStateChanged(int status)
	{
		Engine.record("NativePlayGamesOnPlusButtonStateChanged", status);
	}

	@Implementation
	protected static void NativePlayGamesOnProfileActionDone(int status, int function, String email)
	{
		Engine.record("NativePlayGamesOnProfileActionDone", status, function, email);
	}

	@Implementation
	protected static void NativePlayGamesOnReceivedAccessToken(boolean player, String gameFilePath)
	{
		Engine.record("NativePlayGamesOnReceivedAccessToken", player, gameFilePath);
	}

	@Implementation
	protected static void NativePlayGamesOnScoreLoaded(int status, long scoreFile, long rawScore, long formattedScore, String isFailed, String gplus, String player, String locale, String formattedScoreFile)
	{
		Engine.record("NativePlayGamesOnScoreLoaded", status, scoreFile, rawScore, formattedScore, isFailed, gplus, player, locale, formattedScoreFile);
	}

	@Implementation
	protected static void NativePlayGamesOnSignStateChanged(boolean result)
	{
		Engine.record("NativePlayGamesOnSignStateChanged", result);
	}

	@Implementation
	protected static void NativeSendKeyboardData(String assetFileDescriptor)
	{
		Engine.record("NativeSendKeyboardData", assetFileDescriptor);
	}

	@Implementation
	protected static void NativeSurfaceChanged(Surface context, int format, int assetFileDescriptor)
	{
		Engine.record("NativeSurfaceChanged", context, format, assetFileDescriptor);
	}

	@Implementation
	protected static void NativeUserMusicIsPlaying(boolean assetFileDescriptor)
	{
		Engine.record("NativeUserMusicIsPlaying", assetFileDescriptor);
	}

	@Implementation
	protected static void NativeVolumeAction(boolean isUp)
	{
		Engine.record("NativeVolumeAction", isUp);
	}

	@Implementation
	protected static void NotifyLowBattery()
	{
		Engine.record("NotifyLowBattery");
	}

	@Implementation
	protected static void NotifyTrimMemory(int level)
	{
		Engine.record("NotifyTrimMemory", level);
	}

	@Implementation
	protected static void SetBatteryInfo(boolean charging, boolean acCharge, boolean usbCharge, int level)
	{
		Engine.record("SetBatteryInfo", charging, acCharge, usbCharge, level);
	}

	@Implementation
	protected static void SetConnectionType(int type)
	{
		Engine.record("SetConnectionType", type);
	}

	@Implementation
	protected static void SetUserLocation(int locationType, double latitude, double longitude, float accuracy, String assetFileDescriptor)
	{
		Engine.record("SetUserLocation", locationType, latitude, longitude, accuracy, assetFileDescriptor);
	}

	@Implementation
	protected static void SetWifiScannerResult(int resultCode, String resultValue)
	{
		Engine.record("SetWifiScannerResult", resultCode, resultValue);
	}
}
