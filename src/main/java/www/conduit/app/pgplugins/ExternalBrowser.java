/*
 * PhoneGap plug-in that opens links in a separate browser activity and reports its navigation back
 * to JavaScript. execute dispatches openLink, closeLink and setRect. openLink starts either a
 * full-screen or a modal browser activity for a result and registers this plug-in as the listener,
 * while YouTube links go to the system viewer instead. The started activity publishes itself
 * through setExternalBrowserActivity and onActivityResult clears it, so that static field marks
 * whether a link is open. Page starts arrive through onURLLoad and are forwarded as JavaScript
 * events.
 */
package www.conduit.app.pgplugins;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Display;
import android.view.Surface;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.pgplugins.exbrowse.BaseExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListenerItf;
import www.conduit.app.pgplugins.exbrowse.FullScrExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ModalExternalBrowser;

public class ExternalBrowser extends Plugin implements ExternalBrowserListenerItf
{
	private static final String OPEN_LINK="openLink";
	private static final String CLOSE_LINK="closeLink";
	private static final String SET_RECT="setRect";
	private static final String YOUTUBE_PREFIX="http://www.youtube.com";
	
	private static final int ACTIVITY_START_REQUEST_CODE=0;
	/**
	 * Non-null only while a browser activity is open; openLink refuses a second link, and
	 * closeLink and setRect refuse when it is null.
	 */
	private static BaseExternalBrowser s_externalBrowserAct=null;
	
	/**
	 * Reference size of the HTML layout in portrait; rectangles from JavaScript are given in these
	 * units.
	 */
	private static final int SCR_HEIGHT=480;
	private static final int SCR_WIDTH=320;
	
	@Override
	public PluginResult execute(final String action, final JSONArray data, final String callbackId)
	{
		try
		{
			// Each action reads its arguments from a JSON object in the first array slot; an
			// unknown action or a JSON error yields an ERROR result.
			if (action.equals(OPEN_LINK))
			{
				return openLink(data.getJSONObject(0));
			}
			if (action.equals(CLOSE_LINK))
			{
				return closeLink();
			}
			if (action.equals(SET_RECT))
			{
				return setRect(data.getJSONObject(0));
			}
			
		} catch (JSONException e) 
		{
		}
    	return new PluginResult(Status.ERROR);
	}
	
	/**
	 * Whether the last opened link used the modal browser; only then can setRect resize it.
	 */
	private boolean m_isModal=false;
	
	// Scales a rectangle given in HTML coordinates to the device display
	private Rect parseRectangle(final JSONObject rectObj)
	{
		Rect retVal=null;
		if (rectObj!=null)
		{
			try
			{
				final Display display = ctx.getWindowManager().getDefaultDisplay();
				final int phoneWidth,phoneHeight;
				phoneWidth=display.getWidth();
				phoneHeight=display.getHeight();
				int htmlWidth,htmlHeight;
				// ROTATION_0 and ROTATION_180 keep the portrait size; other rotations swap width
				// and height.
				switch (display.getOrientation())
				{
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					htmlWidth=SCR_WIDTH;
					htmlHeight=SCR_HEIGHT;
					break;
				default:
					htmlWidth=SCR_HEIGHT;
					htmlHeight=SCR_WIDTH;
				}
				// On a 480x800 portrait display the ratios are 1.5 and about 1.667, so a rect with
				// left 20 and width 100 becomes left 30 and width 150.
				final float ratioWidth=(float)phoneWidth/htmlWidth;
				final float ratioHeight=(float)phoneHeight/htmlHeight;
				final int left=Math.round(rectObj.getInt("left")*ratioWidth);
				final int top=Math.round(rectObj.getInt("top")*ratioHeight);
				final int width=Math.round(rectObj.getInt("width")*ratioWidth);
				final int height=Math.round(rectObj.getInt("height")*ratioHeight);
				// Rect takes right and bottom, so width and height are added to the scaled origin;
				// a missing key makes the method return null.
				retVal=new Rect(left,top,left+width,top+height);
			}
			catch (JSONException e)
			{
			}
		}
		return retVal;
	}
	
	private PluginResult setRect(final JSONObject rectObj)
	{
		PluginResult retVal=null;
		// Only a modal browser can be resized, since the full-screen one ignores rectangles.
		if (s_externalBrowserAct==null || m_isModal==false)
			retVal=new PluginResult(Status.ERROR,"Illegal state");
		else
		{
			final Rect rect=parseRectangle(rectObj);
			if (rect==null)
				retVal=new PluginResult(Status.ERROR,"Illegal arguments");
			else
			{
				s_externalBrowserAct.setRectangle(rect);
				retVal=new PluginResult(Status.OK);
			}
		}
		return retVal;
	}
	
	private PluginResult closeLink()
	{
		PluginResult retVal;
		if (s_externalBrowserAct==null)
			retVal=new PluginResult(Status.ERROR,"Link not open");
		else
		{
			// Finishes the activity started with the same request code; the open-state field is
			// cleared later in onActivityResult, not here.
			ctx.finishActivity(ACTIVITY_START_REQUEST_CODE);
			retVal=new PluginResult(Status.OK);
		}
		return retVal;
	}
	
	private PluginResult openLink(final JSONObject args)
	{
		PluginResult retVal;
		if (s_externalBrowserAct!=null)
			retVal=new PluginResult(Status.ERROR,"Link already open");
		else
		{
			Rect rect=null;
			m_isModal=false;
			final String url,title;
			try
			{
				url=args.getString("url");
				// YouTube URLs bypass the in-app browser and open through an ACTION_VIEW intent,
				// so no listener is set and the link does not count as open.
				if (url.startsWith(YOUTUBE_PREFIX))
				{
					final Intent intent=new Intent(Intent.ACTION_VIEW);
			    	intent.setData(Uri.parse(url));
			    	ctx.startActivity(intent);
			    	return new PluginResult(Status.OK);
				}
				title=args.optString("title");
				// optBoolean gives false when isModal is absent, which selects the full-screen
				// browser; a missing or bad rect leaves the modal window at its default size.
				m_isModal=args.optBoolean("isModal");
				if (m_isModal)
					rect=parseRectangle(args.optJSONObject("rect"));
			}
			catch (JSONException e)
			{
				return new PluginResult(Status.ERROR);
			}
			final Intent intent=new Intent();
			if (m_isModal)
			{
				intent.setClass(ctx,ModalExternalBrowser.class);
				if (rect!=null)
					intent.putExtra("dimentions",new int[]{rect.left,rect.top,rect.width(),rect.height()});
			}
			else
				intent.setClass(ctx,FullScrExternalBrowser.class);
			intent.putExtra("url",url);
			intent.putExtra("title",title);
			// Set before starting so the new activity's page loads reach this instance.
			BaseExternalBrowser.setListener(this);
			ctx.startActivityForResult(this,intent,ACTIVITY_START_REQUEST_CODE);
			retVal=new PluginResult(Status.OK);
		}
		return retVal;
	}
	
	@Override
	public void onURLLoad(String url)
	{
		// quote escapes the URL into a JavaScript string literal.
		final String jsStr="navigator.webBrowser.__onURLChangedEvent("+JSONObject.quote(url)+");";
		this.sendJavascript(jsStr);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode,resultCode,intent);
		// Any result, including the user backing out, marks the link closed and notifies
		// JavaScript.
		s_externalBrowserAct=null;
		this.sendJavascript("navigator.webBrowser.__onLinkClosed();");
	}
	
	public static void setExternalBrowserActivity(final BaseExternalBrowser activity)
	{
		s_externalBrowserAct=activity;
	}
}
