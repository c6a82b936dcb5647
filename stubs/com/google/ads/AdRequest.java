// Stand-in for the ad service's request, which can't be had here: it carries nothing.
package com.google.ads;

public class AdRequest
{
}
