/*
 * Registers a saved file with the system media scanner: connecting starts in the constructor, the
 * scan is requested on connection and the connection is closed once the scan completes.
 */
package net.quatatro.sketchcameralite;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

class ImageMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    final ImageFileSaveTask saveTask;
    private MediaScannerConnection connection;
    private File file;

    public ImageMediaScanner(ImageFileSaveTask saveTask, Context context, File file) {
        this.saveTask = saveTask;
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }
    @Override
    public void onMediaScannerConnected() {
        // The path waits in a field until the connection is up; a null MIME type lets the scanner
        // infer it from the extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
