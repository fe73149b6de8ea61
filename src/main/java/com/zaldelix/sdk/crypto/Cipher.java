/*
 * Final Cipher that passes its round count straight to CipherBase.
 */
package com.zaldelix.sdk.crypto;

public final class Cipher extends CipherBase {

    public Cipher(int rounds) {
        super(rounds);
    }

}
