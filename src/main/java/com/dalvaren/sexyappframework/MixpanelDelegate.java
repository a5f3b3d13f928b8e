/*
 * Wraps one Mixpanel instance. onCreate must run first to obtain it. People properties and charges
 * then go through Identify, and onDestroy flushes queued data.
 */
package com.dalvaren.sexyappframework;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class MixpanelDelegate {
	
	public MixpanelAPI mMixpanel;
	
	public void onCreate(Context base, String token) {
		mMixpanel = MixpanelAPI.getInstance(base, token);		
	}
	
	public void onDestroy() {
		mMixpanel.flush();
	}
	
	public MixpanelAPI.People Identify(String id)
	{
		MixpanelAPI.People people = mMixpanel.getPeople();
		// An empty id skips identify, so the people object is used with whatever identity it
		// already has.
		if(id.length()!=0)
		{
			people.identify(id);
		}
		return people;
	}
	
	public void SetPeopleProperty(String id, String key, String value)
	{
		MixpanelAPI.People people = this.Identify(id);
		people.set(key, value);
	}
	
	public void TrackCharge(String id, double amount)
	{
		MixpanelAPI.People people = this.Identify(id);
		// The charge is sent with no extra properties.
		people.trackCharge(amount,null);
	}
}
