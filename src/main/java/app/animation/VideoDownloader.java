/*
 * Downloads one video file into a directory on an AsyncTask, resuming from any bytes already on
 * disk, and then opens the player screen. The constructor builds the output path, starts the task
 * and registers a receiver for power connect and disconnect; either event dismisses the shared
 * progress dialog and cancels the task. Progress percentages drive a seek bar and label held as
 * static fields of app.animation.DownloadTask. Two seconds after the task ends, a full or short
 * download refreshes the list item and navigates to Animation_Play_Activity, a failure deletes the
 * file and shows a toast, and a cancel broadcasts "videodownload"; each of these endings
 * unregisters the receiver.
 */
package app.animation;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanvovan.newapps.Activities_FBL.AnimationActivity;
import com.lanvovan.newapps.Activities_FBL.Animation_Play_Activity;

import ads2.AdManager;
import app.ui.adapter.WallpaperListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader {
    private DownloadTask task;
    private PowerReceiver receiver;
    public String url;
    public File directory;
    /**
     * Sent to the player as the video name extra, not used as a file path.
     */
    public String desPath;
    public Activity activity;
    /**
     * Only a WallpaperListAdapter callback is acted on: its item at position is refreshed after a
     * full or short download.
     */
    public Object callback;
    public int position;
    public File outputFile;

    public VideoDownloader(Activity activity, String url, File directory, Object callback, int position, String desPath) {
        this.activity = activity;
        this.callback = callback;
        this.position = position;
        this.url = url;
        this.directory = directory;
        this.desPath = desPath;
        // The file name is the last segment of the URL, so a URL ending in clips/wave.mp4 writes
        // directory/wave.mp4; two URLs with the same last segment share one file.
        outputFile = new File(directory.getPath() + File.separator + (new File(url).getName()));
        task = new DownloadTask();
        // The download starts before the power receiver is registered below.
        task.execute(url, outputFile.getPath());

        receiver = new PowerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O onward the flags overload is used, with the receiver marked exported.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private class PowerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_POWER_DISCONNECTED.equals(action) || Intent.ACTION_POWER_CONNECTED.equals(action)) {
                Dialog dialog = app.animation.DownloadTask.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    app.animation.DownloadTask.progressDialog.dismiss();
                }
                if (task != null) {
                    task.requestCancel();
                }
            }
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    /**
     * Takes the URL and output path as parameters, publishes whole percentages and returns whether
     * the file holds every expected byte.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private boolean cancelled = false;
        private boolean incomplete = false;

        /**
         * Sets the flag polled between chunks and also cancels the AsyncTask itself, so
         * onCancelled runs instead of onPostExecute.
         */
        public void requestCancel() {
            cancelled = true;
            this.cancel(true);
        }

        private void deletePartialFile(File file) {
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e("DownloadVideo", "Failed to delete partial file: " + file.getPath());
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String fileUrl = params[0];
            File file = new File(params[1]);
            // Starting from the length already on disk makes the request a resume and counts those
            // bytes toward progress.
            long total = 0;

            if (file.exists()) {
                total = file.length();
            }

            // Create a custom client with custom timeouts
            OkHttpClient customClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // Create request with resume capability
            Request.Builder requestBuilder = new Request.Builder()
                    .url(fileUrl);

            // Add Range header if we're resuming a download
            if (total > 0) {
                // With 1000000 bytes on disk this asks for bytes=1000000- , the rest of the file.
                requestBuilder.addHeader("Range", "bytes=" + total + "-");
            }

            Request request = requestBuilder.build();

            try (Response response = customClient.newCall(request).execute()) {
                // A range from the end of a complete file gets 416 for that length: the file is whole.
                if (response.code() == 416 && ("bytes */" + total).equals(response.header("Content-Range"))) return true;
                if (!response.isSuccessful()) {
                    Log.e("DownloadVideo", "Server returned error: " + response.code() + ", " + response.message());
                    return false;
                }

                // A 200 is the whole file (the server ignored Range): it restarts the file.
                if (response.code() == 200) total = 0;
                // For a 206 the body length covers only the remaining bytes, which is why the
                // starting offset is added to get the full size.
                long contentLength = response.body().contentLength();
                if (contentLength <= 0) {
                    contentLength = 0; // Unknown total size
                }
                // Resuming at 400 bytes with 600 in the body gives an expected size of 1000; an
                // unknown length leaves this equal to the starting offset.
                long fileLength = total + contentLength;

                // Handle both 206 (partial content) and 200 (full content)
                if (response.code() == 206 || response.code() == 200) {
                    // Append mode for a resume, so resumed bytes follow those already on disk.
                    try (InputStream input = response.body().byteStream();
                         FileOutputStream output = new FileOutputStream(file, total > 0)) {

                        byte[] data = new byte[4096];
                        int count;

                        while ((count = input.read(data)) != -1) {
                            // Checked before each chunk is written; the partial file is deleted,
                            // so a later attempt starts from zero instead of resuming.
                            if (cancelled) {
                                deletePartialFile(file);
                                return false;
                            }
                            total += count;
                            output.write(data, 0, count);

                            if (fileLength > 0) {
                                // The product is taken in long, so large files do not overflow;
                                // 250 of 1000 bytes publishes 25.
                                publishProgress((int) ((total * 100) / fileLength));
                            }
                        }

                        // A stream that ends short sets incomplete, which finishDownload still
                        // treats as playable.
                        if (total == fileLength) {
                            return true;
                        } else {
                            incomplete = true;
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } catch (IOException e) {
                // A network or disk error discards the partial file, so no resume is possible
                // after it.
                deletePartialFile(file);
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int percent = progress[0];
            // Runs on the main thread and writes into the static widgets of
            // app.animation.DownloadTask, which must already exist.
            app.animation.DownloadTask.seekBar.setProgress(percent);
            app.animation.DownloadTask.progressText.setText(percent + "%");
        }

        @Override
        protected void onPostExecute(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);
            Handler handler = new Handler(Looper.getMainLooper());
            // The result is handled two seconds later on the main looper, not straight away.
            handler.postDelayed(() -> finishDownload(isDownloaded), 2000);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // The file is deleted here as well as inside the read loop, so a cancel that lands
            // outside the loop still removes it.
            deletePartialFile(outputFile);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::finishCancelled, 2000);
        }

        private void finishDownload(Boolean isDownloaded) {
            Dialog dialog = app.animation.DownloadTask.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                app.animation.DownloadTask.progressDialog.dismiss();
            }

            // Releases the static lock on AnimationActivity so items can be tapped again, on every
            // outcome.
            AnimationActivity.itemClickLocked = false;
            Intent videoPlay;

            if (isDownloaded) {
                if (callback instanceof WallpaperListAdapter) {
                    ((WallpaperListAdapter) callback).notifyItemChanged(position);
                }
                videoPlay = new Intent(activity, Animation_Play_Activity.class);
            } else if (incomplete) {
                // Play whatever part of the video was downloaded
                if (callback instanceof WallpaperListAdapter) {
                    ((WallpaperListAdapter) callback).notifyItemChanged(position);
                }
                videoPlay = new Intent(activity, Animation_Play_Activity.class);
            } else {
                // Plain failure: the file is removed, a toast is shown and no navigation happens.
                deletePartialFile(outputFile);
                Toast.makeText(activity, "Download failed. Please try again.", Toast.LENGTH_SHORT).show();
                unregisterReceiver();
                return;
            }

            // The player gets the file path, desPath as the name and 0 for the assets extra.
            videoPlay.putExtra(DownloadDialogs.videoPathKey, outputFile.toString());
            videoPlay.putExtra(DownloadDialogs.videoNameKey, desPath);
            videoPlay.putExtra(DownloadDialogs.videoAssetsKey, 0);
            // Navigation goes through AdManager, not a direct startActivity call.
            AdManager.navigateWithAppOpenAd(activity, videoPlay);
            unregisterReceiver();
        }

        private void finishCancelled() {
            Dialog dialog = app.animation.DownloadTask.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                app.animation.DownloadTask.progressDialog.dismiss();
            }
            // Listeners for the "videodownload" action learn of the cancel through this broadcast.
            Intent intent = new Intent("videodownload");
            activity.sendBroadcast(intent);
            unregisterReceiver();
        }
    }
}
