// Stand-in for the Facebook SDK (a sign-in and sharing service that can't be reached here).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
