/*
 * Downloads a video in two steps. It fetches the play info for the id and saves a DownloadRecord
 * pointing at "<id>.mp4" in the download folder. It then streams the play URL into that file on
 * the thread pool. Progress, completion and failure are all posted as VideoDownloadEvent on the
 * default EventBus. A failed transfer deletes the partial file and the record, so a record remains
 * only while a download is running or once it is done.
 */
package com.lorvevia.ergedd.util;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.DownloadRecord;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.event.VideoDownloadEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a video: its play info, then the file into StorageUtils' download folder, recorded in
 * LocalDatabaseHelper; VideoDownloadEvents tell the progress.
 */
public class VideoDownloader {
    /**
     * One client shared by every fetch.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(int videoId, String image) {
        Api.video().getPlayInfo(videoId, "normal").enqueue(new BaseApiListener<PlayInfo>() {
            @Override
            protected void onApiSuccess(PlayInfo info) {
                // A null play info is reported as a failure at progress 0, with no record saved.
                if (info == null) {
                    post(videoId, 0, false, true);
                    return;
                }
                DownloadRecord record = new DownloadRecord();
                record.videoId = videoId;
                record.name = info.getName();
                record.image = image;
                record.albumId = info.getAlbum_id();
                record.albumName = info.getAlbum_name();
                // The file name depends only on the id, so downloading the same id again writes to
                // the same file.
                record.path = new File(StorageUtils.getDownloadDir(), videoId + ".mp4").getPath();
                record.size = info.getSize();
                // Saved before the transfer starts, so the record exists while progress events are
                // posted.
                LocalDatabaseHelper.getHelper().saveDownload(record);
                // The blocking transfer runs on the pool rather than on the callback's thread.
                ThreadExecutor.runOnThreadPool(() -> fetch(info.getUrl(), record));
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                post(videoId, 0, false, true);
            }
        });
    }

    private static void fetch(String url, DownloadRecord record) {
        File file = new File(record.path);
        // The call blocks until headers arrive; try-with-resources closes the response on every
        // path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body is turned into an exception, so the catch below
            // handles it like any other failure.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // When the server gives no length (-1 or 0), the size from the play info is used as
            // the total.
            long total = body.contentLength() > 0 ? body.contentLength() : record.size;
            long read = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    // For example, 4096 of 8192 bytes gives 50. With no known total the progress
                    // stays 0.
                    int progress = total > 0 ? (int) (read * 100 / total) : 0;
                    // Posts only when the percentage changes and stays below 100, so at most 100
                    // progress events go out; 100 is posted once, with done, after the database is
                    // updated.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        post(record.videoId, progress, false, false);
                    }
                }
            }
            // The bytes actually read are stored as the final size.
            LocalDatabaseHelper.getHelper().setDownloadDone(record.videoId, read);
            post(record.videoId, 100, true, false);
        } catch (Exception e) {
            Log.e("VideoDownloader", e.getMessage());
            file.delete();
            LocalDatabaseHelper.getHelper().deleteDownload(record.videoId);
            post(record.videoId, 0, false, true);
        }
    }

    private static void post(int videoId, int progress, boolean done, boolean failed) {
        EventBus.getDefault().post(new VideoDownloadEvent(videoId, progress, done, failed));
    }
}
