// Stand-in for Facebook Audience Network (the served SDK does not run under Robolectric): the members this
// app calls.
package com.facebook.ads;

public interface Ad {
}
