// Stand-in for the Facebook Audience Network's ad error (the ad service is not served here): a
// code and a message, handed to the listeners' error callbacks.
package com.facebook.ads;

public class AdError {
    /** The code this stand-in reports when a request cannot be filled (no placement id). */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
