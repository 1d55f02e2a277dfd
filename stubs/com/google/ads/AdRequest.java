// Stand-in for the earlier AdMob SDK's AdRequest: a request that no ad ever fills.
package com.google.ads;

public class AdRequest {
}
