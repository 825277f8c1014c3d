/*
 * Copies a named app asset into the app's private files directory and makes the copy executable
 * with chmod 755. The asset is read fully into memory, any existing file of that name is replaced,
 * the bytes are written, then chmod runs and is awaited.
 */
package com.seldator.wifiperfandroid.endpoint.installer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WiFiPerfInstaller {

    private static String LOG_TAG = "WiFiPerfInstaller";

    /**
     * Returns true only when every step, including the chmod wait, finishes without an exception;
     * any IOException, InterruptedException or other Exception is logged and yields false.
     */
    public static boolean installExecutable(Context context, String executableName) {

        boolean isSaved = false;

        try {
            String perfExePath = context.getFilesDir() + "/" + executableName;
            InputStream exeFileInputStream = context.getAssets().open(executableName);

            int inputlength = exeFileInputStream.available();
            Log.d(LOG_TAG, "executable name - " + executableName + " length of executable file - " + inputlength);
            byte[] buffer = new byte[inputlength];

            // read the file to buffer
            int offset = 0;
            // read may deliver fewer bytes than asked, so this loop advances the offset until the
            // buffer is full or read returns -1 at end of stream.
            while (offset < inputlength) {
                int count = exeFileInputStream.read(buffer, offset, inputlength - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }

            File exeFile = new File(perfExePath);
            if(exeFile.exists()) {

                if(exeFile.delete()) {
                    Log.d(LOG_TAG, "old  executable deleted: ");
                } else {
                    Log.d(LOG_TAG, "can't delete old executable");
                }
            }

            // Opening without append truncates an existing file, so the old content is still
            // replaced even when the delete above failed.
            FileOutputStream fos = new FileOutputStream(exeFile);
            fos.write(buffer, 0, inputlength);
            exeFileInputStream.close();
            fos.close();

            // make the installed executable runnable
            Process chmod755Process = Runtime.getRuntime().exec("chmod 755 " + perfExePath);
            chmod755Process.waitFor();
            Log.d(LOG_TAG, "executable installed successfully");
            isSaved = true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.d(LOG_TAG, "save_executable: " + ioe.getMessage());
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            Log.d(LOG_TAG, "save_executable: " + ie.getMessage());
        } catch (Exception e) {
            Log.d(LOG_TAG, "exception in copying: " + e.getMessage());
        }

        return isSaved;
    }
}
