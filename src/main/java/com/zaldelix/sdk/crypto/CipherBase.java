package com.zaldelix.sdk.crypto;

/**
 * Would decrypt the hidden (encrypted) ad config. The ad config stays hidden and is not decoded
 * here: there is no key and no working cipher, decrypt always fails, so ADAgent.loadConfig takes
 * its failure path and ADAgent runs unconfigured.
 */
public class CipherBase {

    protected CipherBase(int rounds) {
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        throw new UnsupportedOperationException("the ad config stays hidden and is not decoded");
    }
}
