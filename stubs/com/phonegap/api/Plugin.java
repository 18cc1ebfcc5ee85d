/*
 * Stand-in for the PhoneGap shell library's plug-in base class: a native service that the page
 * calls through DroidGap.exec.
 */
package com.phonegap.api;

import android.content.Intent;

import com.phonegap.DroidGap;

import org.json.JSONArray;

public abstract class Plugin
{
	protected DroidGap ctx;
	
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);
	
	public void setContext(final DroidGap ctx)
	{
		this.ctx=ctx;
	}
	
	public void sendJavascript(final String statement)
	{
		ctx.sendJavascript(statement);
	}
	
	// Receives the result of an activity started by DroidGap.startActivityForResult
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
	}
}
