/*
 * Stand-in for the PhoneGap shell library's plug-in result: a status and an optional message,
 * given to the page as JSON.
 */
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult
{
	/**
	 * Only OK and ERROR exist in this stub; PhoneGap's Status also has values such as NO_RESULT,
	 * INVALID_ACTION and JSON_EXCEPTION.
	 */
	public enum Status
	{
		OK,
		ERROR
	}
	
	private final Status m_status;
	private final String m_message;
	
	public PluginResult(final Status status)
	{
		this(status,null);
	}
	
	public PluginResult(final Status status, final String message)
	{
		m_status=status;
		m_message=message;
	}
	
	public String getJSONString()
	{
		return "{\"status\":\""+m_status+"\",\"message\":"+JSONObject.quote(m_message)+"}";
	}
}
