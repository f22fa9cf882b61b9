/*
 * Downloads one URL into one local file as an AsyncTask, using an Apache HTTP POST. It reports the
 * outcome through a DownloadListener. setDownloadPath, setDownloadUrl and setProgressListener must
 * be called before execute, because doInBackground reads all three. The ProgressHttpEntity wrapper
 * turns byte counts into progress and finished calls, and every callback runs on the background
 * thread.
 */
package com.eltefen.codebhak.init;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader extends AsyncTask<String, Integer, String> {

    private String downloadPath = null;
    private String downloadUrl = null;

    public interface DownloadListener{
        void progress(long received, long total);
        void finished();
        void failed();
    }

    DownloadListener listener;

    /**
     * Always returns null; results reach the caller only through the listener.
     */
    @Override
    protected String doInBackground(String... params) {
        HttpPost post = new HttpPost(this.downloadUrl);
        try {
            HttpClient client = new DefaultHttpClient();

            HttpResponse response = client.execute(post);
            // An error page is not the file: it fails like a broken transfer
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());

            final HttpEntity originalEntity = response.getEntity();

            final long fileLength = originalEntity.getContentLength();
            HttpEntity progressEntity = new ProgressHttpEntity(
                    new ProgressHttpEntity.TransferListener() {
                        @Override
                        public void transferred(long num) {
                            // With a length of 30000 written in 10000-byte chunks, the listener
                            // gets progress(10000), progress(20000) and then finished().
                            if(( fileLength - num) == 0){
                                listener.finished();
                            }else
                                listener.progress(num, fileLength);
                        }
                    }, originalEntity);


            try (FileOutputStream out = new FileOutputStream(new File(downloadPath))) {
                progressEntity.writeTo(out);
            }
            // Without a content length the end of the transfer is the end of the file
            if (fileLength < 0)
                listener.finished();
        } catch (IOException e) {
            e.printStackTrace();
            listener.failed();
        }

        return null;
    }

    public void setDownloadPath(String path){
        this.downloadPath = path;
    }

    public void setDownloadUrl(String url){
        this.downloadUrl = url;
    }

    public void setProgressListener(DownloadListener listener){
        this.listener = listener;
    }
}
