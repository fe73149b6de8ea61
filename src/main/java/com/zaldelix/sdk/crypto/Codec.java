package com.zaldelix.sdk.crypto;

/**
 * Would turn the text of the hidden (encrypted) ad config into bytes for Cipher. The ad config
 * stays hidden and is not decoded here: decode always fails, so ADAgent.loadConfig takes its
 * failure path and ADAgent runs unconfigured.
 */
public final class Codec {

    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("the ad config stays hidden and is not decoded");
    }
}
