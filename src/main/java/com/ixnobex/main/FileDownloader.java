/*
 * Copies the body of an HTTP response into a local file through one static method with no shared
 * state, in chunks of BUFFER_SIZE bytes. Errors go to the stack trace, not to the caller.
 */
package com.ixnobex.main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Fetches the url and writes the response body over the file. Failures are printed and leave
     * whatever was written so far.
     */
    public static void downloadFile(String fileUrl, File file) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            // The file is opened only after getInputStream succeeds, so an error status or a
            // failed connection leaves the file untouched.
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int bufferLength;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            } finally {
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Null when the URL is malformed (a MalformedURLException, caught as IOException),
            // because then no connection exists.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
