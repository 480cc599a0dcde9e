/*
 * Stores a passcode as Base64 text in a private file. Input is checked by encoding it the same way
 * and comparing the bytes. init sets the file and must run before saving or verifying.
 */
package com.ralroza.applock.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class PasscodeStore {
    private static File passcodeFile;

    public static void init(@NonNull Context context) {
        if (passcodeFile == null)
            passcodeFile = new File(context.getFilesDir(), "passcode.key");
    }

    public static boolean hasPasscode() {
        return passcodeFile != null && passcodeFile.exists() && passcodeFile.length() > 0;
    }

    public static void deletePasscode() {
        if (hasPasscode()) passcodeFile.delete();
    }

    /**
     * A null passcode empties the file. Otherwise the Base64 bytes are written and the length is
     * trimmed, so a shorter passcode leaves no tail from an older one.
     */
    public static void savePasscode(String passcode) {
        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "rwd");
            if (passcode == null) {
                raf.setLength(0);
            } else {
                // Base64.DEFAULT adds a line terminator; verifyPasscode encodes with the same
                // flag, so stored and fresh bytes match.
                byte[] data = Base64.encode(passcode.getBytes(), Base64.DEFAULT);
                raf.write(data, 0, data.length);
                raf.setLength(data.length);
            }
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * passcode must be non-null because its bytes are encoded for the comparison.
     */
    public static boolean verifyPasscode(String passcode) {
        try {
            RandomAccessFile raf = new RandomAccessFile(passcodeFile, "r");
            byte[] savedPasscode = new byte[(int) raf.length()];
            int result = raf.read(savedPasscode, 0, savedPasscode.length);
            raf.close();
            // An empty store accepts any passcode
            return result <= 0 || Arrays.equals(savedPasscode, Base64.encode(passcode.getBytes(), Base64.DEFAULT));
        } catch (IOException e) {
            return true;
        }
    }
}
