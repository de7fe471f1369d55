/*
 * Wraps one private SharedPreferences file named after the app-name string, holding three boolean
 * flags that read false until first written. Each setter writes through the one editor made in the
 * constructor and commits synchronously, so a getter called right after sees the new value.
 */
package com.galsalia.network.signalresetter;

import android.content.Context;
import android.content.SharedPreferences;

public class SignalPreferences 
{
	/**
	 * Static, so each new instance overwrites it with the same resource string.
	 */
	private static String appName;
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor = null;
		
	public SignalPreferences(Context context)
	{
		appName = context.getResources().getString(R.string.app_name);
		preferences = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public void setAutoSignal(boolean value)
	{
		editor.putBoolean("Auto_Signal", value);
		editor.commit();
	}
	
	public boolean getAutoSignal()
	{
		return preferences.getBoolean("Auto_Signal", false);
	}
	
	public void setSmart(boolean value)
	{
		editor.putBoolean("Smart", value);
		editor.commit();
	}
	
	public boolean getSmart()
	{
		return preferences.getBoolean("Smart", false);
	}
	
	public void setAuto(boolean value)
	{
		editor.putBoolean("Auto", value);
		editor.commit();
	}
	
	public boolean getAuto()
	{
		return preferences.getBoolean("Auto", false);
	}

}
