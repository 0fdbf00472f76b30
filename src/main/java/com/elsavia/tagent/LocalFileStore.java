/*
 * Keeps flushed events as files, one a flush, in a folder under the app's files folder, named by
 * the time they were written so that the oldest sort first. When a save passes maxFiles, the
 * oldest files go. readAll returns every stored text and remembers those files, which deleteRead
 * removes once they have been uploaded.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elsavia.tool.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LocalFileStore {
    public interface StoreCallback {
    }

    StoreCallback callback;
    /** The most files kept; 0 or less keeps them all. */
    int maxFiles;
    final Encryptor encryptor = new Encryptor();
    private final File dir;
    private List<File> read = new ArrayList<>();

    LocalFileStore(Context context, InitConfig initConfig) {
        dir = new File(context.getFilesDir(), initConfig.storeDir);
    }

    /** Writes one new file; true when it was written. */
    boolean save(byte[] content) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        long name = System.currentTimeMillis();
        File file;
        while ((file = new File(dir, String.valueOf(name))).exists()) {
            name++;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            LogUtils.debug("LocalFileStore", "save failed: " + e);
            file.delete();
            return false;
        }
        File[] files = stored();
        for (int i = 0; maxFiles > 0 && i < files.length - maxFiles; i++) {
            files[i].delete();
        }
        return true;
    }

    /** The text of every stored file, oldest first. */
    List<String> readAll() {
        read = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (File file : stored()) {
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            } catch (IOException e) {
                LogUtils.debug("LocalFileStore", "read failed: " + e);
                continue;
            }
            texts.add(new String(bytes, StandardCharsets.UTF_8));
            read.add(file);
        }
        return texts;
    }

    /** Deletes the files that the last readAll returned; the number deleted. */
    int deleteRead() {
        int deleted = 0;
        for (File file : read) {
            if (file.delete()) {
                deleted++;
            }
        }
        read = new ArrayList<>();
        return deleted;
    }

    private File[] stored() {
        File[] files = dir.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /**
     * AES in CBC mode with the SHA-256 of the config's encryptKey as key; the random IV leads the
     * cipher text, and both go out as Base64 text.
     */
    static class Encryptor {
        /** The encrypted text, or null when there is no key or encryption fails. */
        String encrypt(String text) {
            if (TextUtils.isEmpty(ConfigApplier.encryptKey)) {
                return null;
            }
            try {
                byte[] key = MessageDigest.getInstance("SHA-256")
                        .digest(ConfigApplier.encryptKey.getBytes(StandardCharsets.UTF_8));
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtils.debug("LocalFileStore", "encrypt failed: " + e);
                return null;
            }
        }
    }
}
