// Stand-in for Facebook Audience Network's AudienceNetworkActivity (full-screen ad activity); no ad ever reaches it.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
