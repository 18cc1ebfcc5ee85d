/*
 * Handles the page's setOrientation action by reading the first argument as an int and passing it
 * to the main activity as its requested orientation; any other action gives ERROR.
 */
package www.conduit.app.pgplugins;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;

import www.conduit.app.ConduitMainAct;

/**
 * Lets the page set the screen orientation, given as an ActivityInfo.SCREEN_ORIENTATION_* value.
 */
public class ConduitOrientation extends Plugin
{
	private static final String SET_ORIENTATION="setOrientation";
	
	@Override
	public PluginResult execute(final String action, final JSONArray data, final String callbackId)
	{
		try
		{
			if (action.equals(SET_ORIENTATION))
			{
				// getInt throws JSONException on an empty array or a non-numeric value such as
				// "up", which falls to the ERROR below.
				ConduitMainAct.setRequestedOrientationStat(data.getInt(0));
				return new PluginResult(Status.OK);
			}
		}
		catch (JSONException e)
		{
		}
		return new PluginResult(Status.ERROR);
	}
}
