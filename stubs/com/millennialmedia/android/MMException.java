// Stand-in for the Millennial Media SDK's MMException type; it serves no ads.
package com.millennialmedia.android;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
