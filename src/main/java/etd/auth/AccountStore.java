/*
 * Keeps a device's saved accounts as a Gson JSON list encrypted with AES-GCM under one Android
 * Keystore alias, plus a plain file that holds the active login. saveAccounts serializes the list,
 * generates a fresh key, and writes the IV to accounts/iv.etd and the ciphertext to
 * accounts/accounts.etd. loadAccounts reads both files back, fetches the same key, decrypts and
 * then parses. getActiveAccount and removeAccount both start from loadAccounts, and removeAccount
 * writes the changed list back through saveAccounts. Every path sits under the context's files
 * directory.
 */
package etd.auth;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;
import storage.FileStorage;

public final class AccountStore {

    /**
     * Supplies the files directory for every path and the FileStorage that reads the active login.
     */
    public final Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    /**
     * Deletes depth-first, so children go before their directory, because File.delete cannot
     * remove a directory that still has entries. A null listFiles result, as on an I/O error,
     * throws NullPointerException. The boolean from each delete is ignored, so a failed removal
     * goes unreported.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            Objects.requireNonNull(files);
            for (File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Creates any missing parent directories, then overwrites the file from the start, since
     * FileOutputStream truncates an existing file. A path with no parent directory throws
     * NullPointerException.
     */
    public static void writeBytes(byte[] data, String path) throws IOException {
        File file = new File(path);
        File parentFile = file.getParentFile();
        Objects.requireNonNull(parentFile);
        parentFile.mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
    }

    /**
     * Returns an empty list when either file is missing, when the key alias is absent, or when the
     * decrypted text is empty. Checked failures are rethrown unchecked through sneakyThrow. One
     * example is a tag mismatch from doFinal when the IV, data and key do not come from the same
     * save.
     */
    public final ArrayList<EtdAccount> loadAccounts() {
        try {
            File dataFile = new File(context.getFilesDir().getPath() + "/accounts/accounts.etd");
            File ivFile = new File(context.getFilesDir().getPath() + "/accounts/iv.etd");
            if (dataFile.exists() && ivFile.exists()) {
                byte[] encrypted = Files.readAllBytes(dataFile.toPath());
                byte[] iv = Files.readAllBytes(ivFile.toPath());
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                Object result = null;
                // The Android Keystore must be loaded, with a null parameter, before any entry can
                // be read.
                keyStore.load(null);
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("ETDroidAccounts", null);
                String json;
                if (entry == null) {
                    json = null;
                } else {
                    SecretKey secretKey = entry.getSecretKey();
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The IV must be the one written by the same save that produced the data, and
                    // the 128-bit tag length must match the one used when encrypting.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
                    byte[] decrypted = cipher.doFinal(encrypted);
                    json = new String(decrypted, StandardCharsets.UTF_8);
                }
                if (json != null && !json.isEmpty()) {
                    Gson gson = new Gson();
                    Type type = new AccountListType().getType();
                    StringReader stringReader = new StringReader(json);
                    JsonReader reader = new JsonReader(stringReader);
                    boolean emptyDocument = true;
                    // Lenient reading and the peek below follow Gson's own fromJson handling, and
                    // the finally block turns strictness back on.
                    reader.setLenient(true);
                    try {
                        // peek tells an empty document apart from a broken one. Whitespace-only
                        // text throws EOFException while emptyDocument is still true, so result
                        // stays null and the method returns null, not an empty list.
                        reader.peek();
                        emptyDocument = false;
                        result = gson.getAdapter(TypeToken.get(type)).read(reader);
                    } catch (EOFException e) {
                        // An empty document leaves the result null.
                        if (!emptyDocument) {
                            throw new JsonSyntaxException(e);
                        }
                    } catch (IllegalStateException e) {
                        throw new JsonSyntaxException(e);
                    } catch (IOException e) {
                        throw new JsonSyntaxException(e);
                    } catch (AssertionError e) {
                        AssertionError error = new AssertionError("AssertionError (GSON 2.8.9): " + e.getMessage());
                        error.initCause(e);
                        throw error;
                    } finally {
                        reader.setLenient(false);
                    }
                    // Rejects trailing content after the list, such as a second JSON value, but
                    // only once a value was read.
                    if (result != null) {
                        try {
                            // END_DOCUMENT marks the end of the document.
                            if (reader.peek() != JsonToken.END_DOCUMENT) {
                                throw new JsonIOException("JSON document was not fully consumed.");
                            }
                        } catch (MalformedJsonException e) {
                            throw new JsonSyntaxException(e);
                        } catch (IOException e) {
                            throw new JsonIOException(e);
                        }
                    }
                    // Gson builds an ArrayList for a List type, so the cast holds for a parsed
                    // array.
                    return (ArrayList<EtdAccount>) result;
                }
                return new ArrayList<>();
            }
            return new ArrayList<>();
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions leave a method that declares none, so callers
            // may get an IOException or a security exception they were never forced to catch.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null when no accounts are stored. Otherwise it returns the account whose login
     * matches the stored active login, and a stale or missing active login falls back to the first
     * account.
     */
    public final EtdAccount getActiveAccount() {
        String activeLogin = new FileStorage(context).read("accounts/active.etd");
        ArrayList<EtdAccount> accounts = loadAccounts();
        if (accounts.size() < 1) {
            return null;
        }
        if (activeLogin != null) {
            for (EtdAccount account : accounts) {
                if (account.login.contentEquals(activeLogin)) {
                    return account;
                }
            }
        }
        return accounts.get(0);
    }

    public final void removeAccount(String login) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // An empty store returns at once, so the per-login directory is then left in place.
        ArrayList<EtdAccount> accounts = loadAccounts();
        if (accounts.size() < 1) {
            return;
        }
        // Only the first entry with a matching login is removed. A login not in the list leaves
        // the list unchanged, but it is still saved again under a new key.
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).login.contentEquals(login)) {
                accounts.remove(i);
                break;
            }
        }
        saveAccounts(accounts);
        // saveAccounts writes no empty list; without the data file loadAccounts finds no accounts.
        if (accounts.isEmpty()) {
            new File(context.getFilesDir(), "accounts/accounts.etd").delete();
        }
        // The login is used as a directory name under accounts, and it names the folder removed
        // below.
        File accountDir = new File(String.format("%s/accounts/%s", context.getFilesDir().getPath(), login));
        if (!accountDir.exists()) {
            return;
        }
        deleteRecursively(accountDir);
    }

    /**
     * An empty list returns without writing anything, leaving earlier files in place. Each call
     * serializes the list, creates a new key under the shared alias, encrypts once, and writes the
     * IV before the data. If the second write fails, the two files no longer belong together and
     * loadAccounts fails on decrypt.
     */
    public final void saveAccounts(ArrayList<EtdAccount> accounts) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (accounts.size() < 1) {
            return;
        }
        Gson gson = new Gson();
        // The runtime class is a raw ArrayList, so Gson serializes each element by its own runtime
        // class.
        Class<?> type = accounts.getClass();
        StringWriter writer = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(writer);
            // Null fields are left out of the JSON, and reading leaves such fields unset.
            jsonWriter.setSerializeNulls(false);
            gson.toJson(accounts, type, jsonWriter);
            jsonWriter.flush();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        String json = writer.toString();
        // A new key is generated for every save; the IV is stored beside the data.
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Generating under the same alias replaces the previous key, so files from older saves
        // become unreadable; both files are rewritten below to match. The key both encrypts and
        // decrypts.
        generator.init(new KeyGenParameterSpec.Builder("ETDroidAccounts", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").build());
        SecretKey key = generator.generateKey();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // No IV is passed, so the cipher picks a fresh one, which getIV reads back for storage
        // beside the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
        ArrayList<byte[]> parts = new ArrayList<>();
        parts.add(iv);
        parts.add(encrypted);
        if (parts.size() != 2) {
            return;
        }
        byte[] ivPart = parts.get(0);
        byte[] dataPart = parts.get(1);
        if (ivPart != null && dataPart != null) {
            // The IV file is written first, then the ciphertext, and loadAccounts needs both.
            writeBytes(ivPart, context.getFilesDir().getPath() + "/accounts/iv.etd");
            writeBytes(dataPart, context.getFilesDir().getPath() + "/accounts/accounts.etd");
        }
    }

    /**
     * Overwrites accounts/active.etd with the login alone, creating the accounts directory when
     * needed, and getActiveAccount reads it back through FileStorage. FileWriter uses the platform
     * default charset.
     */
    public final void saveActiveAccount(String login) throws IOException {
        File file = new File(context.getFilesDir().getPath() + "/accounts/active.etd");
        File parentFile = file.getParentFile();
        Objects.requireNonNull(parentFile);
        parentFile.mkdirs();
        BufferedWriter writer = new BufferedWriter(new FileWriter(file, false));
        try {
            writer.write(login);
        } finally {
            writer.close();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at run time, and at a call site T is inferred as RuntimeException,
        // so no throws clause is needed. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the calling method visibly ends there.
        throw (T) thrown;
    }
}
