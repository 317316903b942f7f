/*
 * An Activity that stays open for only its first resume. The first onResume clears a flag, and
 * every later onResume finishes the activity. A static helper reports whether the device has an
 * active network that is connected or connecting.
 */
package com.valbetor.clock;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class TwitterAuth extends Activity {
	
    private static final String CALLBACK_URL = "myapp://oauth";

	/**
	 * True until the first onResume. Once it is false, any further resume of this activity calls
	 * finish.
	 */
	private boolean mBoolStarting = true;
	
    final static public String KEY_PREF_ACCESS_TOKEN = "key_pref_access_token";
    final static public String KEY_PREF_ACCESS_TOKEN_SECRET = "key_pref_access_token_secret";

    /**
     * Called when the activity is first created. 
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    }

    /**
     * ネットワーク接続状態を確認する。
     *
     * return true→接続済み、false→未接続
     */
    public static boolean isOnline(final Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onResume() {
    	Log.d("onResume()", "hello");
    	super.onResume();
		if (mBoolStarting){
			mBoolStarting = false;
		} else {
			// このActivityをKill。
			this.finish();
		}
    }
}
