/*
 * Persists a lock pattern as a SHA-1 digest in a private file and checks later input against it.
 * Each cell is encoded as one byte, row times 3 plus column, so the 3x3 grid maps to 0 through 8.
 * hashPattern digests those bytes for storage, while patternToString and stringToPattern convert
 * the same encoding to and from a string. init must be called before saving or verifying.
 */
package com.ralroza.applock.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralroza.applock.widget.LockPatternView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GestureStore {
    /**
     * Set once by init; while it is null, hasGesture reports false.
     */
    private static File gestureFile;

    public static void init(@NonNull Context context) {
        if (gestureFile == null)
            gestureFile = new File(context.getFilesDir(), "gesture.key");
    }

    public static boolean hasGesture() {
        return gestureFile != null && gestureFile.exists() && gestureFile.length() > 0;
    }

    public static void deleteGesture() {
        if (hasGesture()) gestureFile.delete();
    }

    /**
     * Reverses patternToString: byte 5 becomes row 5/3=1, column 5%3=2.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<>();
        final byte[] bytes = string.getBytes();

        for (byte b : bytes) {
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * A null pattern gives an empty string; the cell at row 2, column 1 becomes byte 7.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * A null pattern truncates the file to empty, which hasGesture then reads as no gesture.
     * Otherwise the digest is written from offset 0.
     */
    public static void saveGesture(List<LockPatternView.Cell> pattern) {
        byte[] data = hashPattern(pattern);

        try {
            // Mode rwd writes file content synchronously to the storage device.
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "rwd");
            if (pattern == null) {
                raf.setLength(0);
            } else {
                raf.write(data, 0, data.length);
            }
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes cells the same way as patternToString and returns their 20-byte SHA-1 digest; null
     * input gives null.
     */
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            // If SHA-1 is unavailable, the raw cell bytes are stored and compared instead.
            return res;
        }
    }

    /**
     * Reads the whole stored digest and compares it byte for byte with the digest of the input
     * pattern.
     */
    public static boolean verifyGesture(List<LockPatternView.Cell> inputPattern) {
        try {
            RandomAccessFile raf = new RandomAccessFile(gestureFile, "r");
            byte[] savedPattern = new byte[(int) raf.length()];
            int result = raf.read(savedPattern, 0, savedPattern.length);
            raf.close();
            // An empty store accepts any pattern
            return result <= 0 || Arrays.equals(savedPattern, hashPattern(inputPattern));
        } catch (FileNotFoundException fnfe) {
            return true;
        } catch (IOException e) {
            return true;
        }
    }
}
