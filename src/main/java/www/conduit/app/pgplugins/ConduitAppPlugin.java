/*
 * Answers the page's closeApp action by asking the main activity to close and giving OK; any other
 * action gives ERROR with no message.
 */
package www.conduit.app.pgplugins;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

import www.conduit.app.ConduitMainAct;

/**
 * Lets the page close the app.
 */
public class ConduitAppPlugin extends Plugin
{
	private static final String CLOSE_APP="closeApp";
	
	@Override
	public PluginResult execute(final String action, final JSONArray data, final String callbackId)
	{
		if (action.equals(CLOSE_APP))
		{
			// A static call: the plug-in holds no activity of its own, so this reaches whichever
			// main activity the class currently refers to.
			ConduitMainAct.closeApp();
			return new PluginResult(Status.OK);
		}
		return new PluginResult(Status.ERROR);
	}
}
