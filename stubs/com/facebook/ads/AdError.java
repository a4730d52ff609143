// Stand-in for Facebook Audience Network's AdError; the only error the stand-ins report is "no fill".
package com.facebook.ads;

public class AdError {
}
