/*
 * Runnable that logs one named analytics event to FlurryAgent and passes the same event to ao. Its
 * parameters come from an optional prefix followed by the splash screen's common parameters. The
 * combined text is split on commas into a key/value map, and the event name and map go to
 * FlurryAgent.logEvent and to the ao.a calls.
 */
package com.bririvan.thelastwar;

import com.flurry.android.FlurryAgent;
import com.localytics.android.ao;

import com.bririvan.thelastwar.utils.system.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FlurryEventTask implements Runnable { 
    final SplashScreen screen;
    final String prefix;
    final String eventName;
    
    public FlurryEventTask(SplashScreen screen, String prefix, String eventName) {
        this.screen = screen;
        this.prefix = prefix;
        this.eventName = eventName;
    }
    
    @Override public void run() {
        // Comma-separated key,value pairs
        String logStr = prefix.length() == 0 ? screen.getCommonEventParams() : prefix + "," + screen.getCommonEventParams();
        Map<String,String> data = new HashMap<String,String>();  
        String[] dataStr = logStr.split(",");
        int length = dataStr.length;
        // Tokens are read in pairs, so an odd trailing token has no value and is dropped: "a,1,b"
        // yields {a=1}. A repeated key keeps its last value.
        for(int i = 0; i < length-1; i+=2) {
            data.put(dataStr[i], dataStr[i+1]);
        }
        FlurryAgent.logEvent(eventName, data );
        ao.a(eventName, data);
        ao.a(eventName);
        ao.a();
        LogUtils.logInfo("SplashScreen", "End of AddFlurryEvent: " + eventName);
    }  
};
