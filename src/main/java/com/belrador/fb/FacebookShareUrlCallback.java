package com.belrador.fb;

/**
 * Result of a Facebook share.
 */
public interface FacebookShareUrlCallback {
    void success();

    void cancel();

    void fail();
}
