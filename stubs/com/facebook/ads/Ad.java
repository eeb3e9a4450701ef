// Stand-in for the Facebook Audience Network's ad interface (the ad service is not served here):
// the common type of every ad this stand-in makes, as the listeners receive it.
package com.facebook.ads;

public interface Ad {
}
