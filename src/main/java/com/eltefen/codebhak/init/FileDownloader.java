package com.eltefen.codebhak.init;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader extends AsyncTask<String, Integer, String> {

    private String downloadPath = null;
    private String downloadUrl = null;

    public interface DownloadListener{
        void progress(long n, long m);
        void finished();
    }

    DownloadListener listener;

    @Override
    protected String doInBackground(String... params) {
        HttpPost post = new HttpPost(this.downloadUrl);
        try {
            HttpClient client = new DefaultHttpClient();

            HttpResponse response = client.execute(post);

            final HttpEntity originalEntity = response.getEntity();

            final long lenghtOfFile = originalEntity.getContentLength();
            HttpEntity progressEntity = new ProgressHttpEntity(
                    new ProgressHttpEntity.TransferListener() {
                        @Override
                        public void transferred(long num) {
                            long current = num;
                            if(( lenghtOfFile - current) == 0){
                                listener.finished();
                            }else
                                listener.progress(num, lenghtOfFile);
                        }
                    }, originalEntity);


            progressEntity.writeTo(new FileOutputStream(new File(downloadPath)));
            
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setDownloadPath(String dwpath){
        this.downloadPath = dwpath;
    }

    public void setDownloadUrl(String url){
        this.downloadUrl = url;
    }

    public void setProgersListener(DownloadListener listener){
        this.listener = listener;
    }
}
