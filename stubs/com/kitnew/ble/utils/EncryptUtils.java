// Stand-in for the maker's decryption of init files and cloud answers. It holds no key, so the
// licence check stays in force: nothing decrypts here.
package com.kitnew.ble.utils;

public final class EncryptUtils {
    private EncryptUtils() {
    }

    /**
     * @return always null: without the maker's key no text can be decrypted
     */
    public static String decrypt(String data) {
        return null;
    }
}
