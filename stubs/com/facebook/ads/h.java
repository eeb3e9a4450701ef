// Stand-in for the Facebook Audience Network's ad error (the ad service is not served here): a
// code and a message, handed to the listeners' error callbacks.
package com.facebook.ads;

public class h {
    /** The code this stand-in reports when a request cannot be filled (no placement id). */
    public static final int NO_FILL = 1001;

    private final int code;
    private final String message;

    public h(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error code. */
    public int a() {
        return code;
    }

    /** The error message. */
    public String b() {
        return message;
    }
}
