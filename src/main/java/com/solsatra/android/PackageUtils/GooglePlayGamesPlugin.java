/*
 * Stores the activity and view group from onPluginStart in static fields that getActivityRef and
 * getViewRef return, so both are null until the plugin starts. Activity results go to
 * GooglePlayGames.OnActivityResult, whose boolean is passed back unchanged, and each native resume
 * calls GooglePlayGames.OnResume.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.PackageUtils.GooglePlay.GooglePlayGames;
import app.plugin.Plugin;

public class GooglePlayGamesPlugin
  implements Plugin
{
  private static Activity act;
  private static ViewGroup vw;

  public static Activity getActivityRef()
  {
    return act;
  }

  public static ViewGroup getViewRef()
  {
    return vw;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    return GooglePlayGames.OnActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onPluginStart(Activity activity, ViewGroup viewGroup)
  {
    act = activity;
    vw = viewGroup;
  }

  @Override
  public void onPostNativePause()
  {
  }

  @Override
  public void onPostNativeResume()
  {
  }

  @Override
  public void onPreNativePause()
  {
  }

  @Override
  public void onPreNativeResume()
  {
    GooglePlayGames.OnResume();
  }
}
