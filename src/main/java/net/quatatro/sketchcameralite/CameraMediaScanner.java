/*
 * Adds a saved camera capture to the system media scanner: the constructor connects, the connected
 * callback scans the one file, and the completion callback disconnects, so creating the object is
 * enough to start it.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

class CameraMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    final JpegSaveTask saveTask;
    private MediaScannerConnection connection;
    private File file;

    public CameraMediaScanner(JpegSaveTask saveTask, Context context, File file) {
        this.saveTask = saveTask;
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }
    @Override
    public void onMediaScannerConnected() {
        // A scan can only be requested once connected, which is why the file is held in a field; a
        // null MIME type lets the scanner go by the extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
