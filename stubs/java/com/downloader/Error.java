// Stand-in for PRDownloader Error: a failed download (connection or server error).
package com.downloader;

public class Error {
}
