/*
 * Holds the folder name from which the list screen and the tests build the downloads path.
 */
package telveren.videodownloader.freehdvideoplayer.rcloud;

public class DownloadHelper {

    // The app's folder inside DIRECTORY_DOWNLOADS; callers append it with no separator of their own.
    public static final String DIRECTORY_NAME = "/FreeHDVideoDownloader";
}
