/*
 * Extracts each entry of the zip archive at the origin path into the destination directory. unzip
 * walks the entries in archive order. It tests each resolved path with isPathFileSafe before
 * creating parent directories and copying bytes, and it records in a public field the first entry
 * that lands outside. getSafeFileName is a separate static helper that unzip does not call.
 */
package ai.meldavex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Unzipper {
    /**
     * Size in bytes of both the read buffer and the output stream's buffer.
     */
    private final static int BUFFER = 16384;
    private final String mOrigin;
    private final String mDestination;

    /**
     * Stays null unless unzip stops at an entry resolving outside the destination, then holds that
     * entry's name.
     */
    public String mPathFileWithZipSlipVulnerability = null;

    public Unzipper(String origin, String destination) {
        mOrigin = origin;
        mDestination = destination;
    }

    /**
     * Replaces each character the pattern does not allow with an underscore, e.g. "my file(1).zip"
     * becomes "my_file_1_.zip".
     */
    public static String getSafeFileName(String string) {
        return string.replaceAll("[^a-zA-Z0-9-_\\.]", "_");
    }

    /**
     * Canonical paths resolve ".." and symbolic links, e.g. destination /data/out with entry
     * "../x" gives /data/x, which fails.
     */
    private boolean isPathFileSafe(File file) throws IOException {
        String destination = new File(mDestination).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The entry must resolve to the destination directory itself or something inside it
        String prefix = destination.endsWith(File.separator) ? destination : destination + File.separator;
        return path.equals(destination) || path.startsWith(prefix);
    }

    /**
     * Returns false for a missing archive. Writing a file entry sets the result to true, the first
     * outside entry sets it to false and stops, and an IOException leaves it unchanged.
     */
    public boolean unzip() {
        boolean result = false;

        BufferedInputStream inputStream = null;

        ZipFile zipFile = null;

        FileOutputStream fileOutputStream = null;

        OutputStream outputStream = null;

        try {
            File zip = new File(mOrigin);

            if (!zip.exists()) {
                return false;
            }

            zipFile = new ZipFile(zip);

            Enumeration e = zipFile.entries();

            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();

                File destFile = new File(mDestination, entry.getName());
                if (!isPathFileSafe(destFile)) {
                    mPathFileWithZipSlipVulnerability = entry.getName();
                    result = false;
                    break;
                }
                // Parents are created first so nested file entries can be written.
                destFile.getParentFile().mkdirs();

                if (!entry.isDirectory()) {
                    inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    int inputStreamCount;
                    byte buffer[] = new byte[BUFFER];

                    fileOutputStream = new FileOutputStream(destFile);
                    outputStream = new BufferedOutputStream(fileOutputStream, BUFFER);

                    // Writing only the count read handles a final chunk shorter than the buffer.
                    while ((inputStreamCount = inputStream.read(buffer, 0, BUFFER)) != -1) {
                        outputStream.write(buffer, 0, inputStreamCount);
                    }

                    outputStream.flush();
                    outputStream.close();

                    inputStream.close();

                    result = true;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // The archive first, so a stream whose close throws can't leave it open.
                if (zipFile != null) {
                    zipFile.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        }

        return result;
    }
}
