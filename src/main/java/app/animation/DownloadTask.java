/*
 * Downloads one file from url into the given directory on a background thread while a
 * non-cancelable progress dialog is shown. It then hands activity, videoUrl, directory, callback,
 * position and desPath to a new VideoDownloader. The constructor builds the target file and shows
 * the dialog, doInBackground streams the HTTP body to disk, and onPostExecute makes the hand-off
 * on the main thread. The dialog, seek bar and text view are static, so each new task replaces the
 * references held by the previous one. Progress is only written to the log.
 */
package app.animation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shiv.batterychargeralarm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String, String, Boolean> {

    public static ProgressDialog progressDialog;
    public static SeekBar seekBar;
    public static TextView progressText;
    public File targetFile;
    public Activity activity;
    public String url;
    /**
     * Not fetched by this task; it is passed on to VideoDownloader.
     */
    public String videoUrl;
    public File directory;
    /**
     * callback, position and desPath are not used in this class; they are passed unchanged to
     * VideoDownloader.
     */
    public Object callback;
    public int position;
    public String desPath;

    public DownloadTask(Activity activity, String url, String videoUrl, File directory, Object callback, int position, String desPath) {
        this.activity = activity;
        this.callback = callback;
        this.position = position;
        this.desPath = desPath;
        this.url = url;
        this.videoUrl = videoUrl;
        this.directory = directory;
        // The file name comes from the URL's last segment, not from videoUrl. For example,
        // ".../anim/fire.mp4" gives directory/fire.mp4.
        this.targetFile = new File(directory.getPath() + File.separator + new File(url).getName());

        // The dialog is shown here at construction, and onPreExecute calls show again on the same
        // dialog.
        progressDialog = new ProgressDialog(activity, R.style.Theme_Corners_With_80);
        progressDialog.show();
        View view = activity.getLayoutInflater().inflate(R.layout.download_dialog, null);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Initialize SeekBar and TextView
        seekBar = view.findViewById(R.id.seekBar_down);
        progressText = view.findViewById(R.id.txtdownprogress);

        // Disable touch interaction for SeekBar
        seekBar.setOnTouchListener((v, event) -> true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // A new client is created for each task. execute below blocks this background thread until
        // the response headers arrive.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        try (Response response = client.newCall(request).execute()) {
            // If response.isSuccessful() is false, it returns false before the target file is created.
            if (!response.isSuccessful()) return false;

            // contentLength is the divisor for the percentage. 2048 bytes read of 8192 gives 25. Long
            // arithmetic keeps total*100 from overflowing on large files.
            long contentLength = response.body().contentLength();
            try (FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                 InputStream inputStream = response.body().byteStream()) {
                // The body is copied in 4096-byte chunks, and a percentage is logged after each
                // write.
                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;
                    fileOutputStream.write(buffer, 0, count);
                    showProgress((int) ((total * 100) / contentLength));
                }
            }

            // Reached only after the whole body has been copied and both streams have been closed.
            return true;
        } catch (IOException e) {
            // A network or file error gives false.
            return false;
        }
    }

    /**
     * Only logs the value; seekBar and progressText are never updated from here.
     */
    private void showProgress(int progress) {
        Log.e("DownloadThumb", "onProgressUpdate: " + progress);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Constructing VideoDownloader is the whole next step, and the Boolean result is not
        // consulted, so it runs after failures too.
        new VideoDownloader(activity, videoUrl, directory, callback, position, desPath);
    }
}
