/*
 * Orders the gallery's files by last-modified time, newest first.
 */
package net.quatatro.sketchcameralite;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
    final GalleryView view;
    
    FileDateComparator(GalleryView view){
        this.view = view ;
    }
        // newest first
        public int compare(Object file1, Object file2) {
            // Compares the long timestamps instead of subtracting them, so no int overflow; times
            // 200 and 100 give -1, putting the 200 file first.
            return ((File) file1).lastModified() > ((File) file2).lastModified() ? -1 : (((File) file1).lastModified() < ((File) file2).lastModified() ? 1 : 0);
        }
    }
