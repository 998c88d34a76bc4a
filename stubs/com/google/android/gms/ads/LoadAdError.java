// Stand-in for Google Mobile Ads' LoadAdError: a plain error type for failed ad loads.
package com.google.android.gms.ads;

public class LoadAdError {
}
