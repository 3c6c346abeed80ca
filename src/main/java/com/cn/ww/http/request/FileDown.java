/*
 * Downloads a URL into a local file on a background thread and reports progress to a
 * FileDownListenter through this Handler, so callbacks run on the thread whose Looper the Handler
 * belongs to. downFile builds the target file, calls onLoadingStarted at once, then either posts
 * success for an existing file or starts a Thread that executes run. run copies the stream and
 * posts WHAT_SUCCESS or WHAT_ERROR, which handleMessage turns into listener calls.
 */
package com.cn.ww.http.request;

import android.os.Handler;
import android.os.Message;

import com.cn.ww.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDown extends Handler implements Runnable {

    /**
     * 加载完成
     */
    private static final int WHAT_SUCCESS = 2;

    /**
     * 错误 异常等
     */
    private static final int WHAT_ERROR = 1;

    /**
     * 开始加载
     */
    private static final int WHAT_START = 0;

    /**
     * Parsed form of url, set in downFile and read by getInputStream on the worker thread; url,
     * connectURL and file are shared across threads, so one instance should serve one download at
     * a time.
     */
    private URL connectURL;

    private String url;

    /**
     * file
     */
    private File file;

    /**
     * 监听
     */
    private FileDownListenter mListenter;

    /**
     * 注册监听回调
     *
     * @param fileDownListenter
     */
    public void setFileDownListenter(FileDownListenter fileDownListenter) {
        // May be null; handleMessage checks for null before every callback.
        mListenter = fileDownListenter;
    }

    /**
     * 执行下载,如果本地已经有这文件 直接返回一个 已下载完成的消息，通过 监听 即可监听到
     *
     * @param url 网络路径
     * @param path   存储位置
     * @throws MalformedURLException 异常
     */
    public void downFile(String url, String path) throws MalformedURLException {
        this.url = url;
        connectURL = new URL(url);
        String fileName = connectURL.getPath();
        file = new File(path, fileName);
        // The URL path can add subdirectories, which must exist before FileOutputStream can open
        // the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (mListenter != null) {
            // Runs synchronously on the caller's thread, before any network work starts.
            mListenter.onLoadingStarted(url, file);
        }
        /**
         * 文件存在，直接使用本地文件
         */
        if (file.exists()) {
            // Existence is the only test for a finished download, which is why run deletes the
            // file when copying fails.
            sendEmptyMessage(WHAT_SUCCESS);
        } else {
            /**
             * 开启线程进行下载
             */
            new Thread(this).start();
        }
    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        if (mListenter != null) {
            switch (msg.what) {
                case WHAT_ERROR:
                    // Concatenating with an empty string turns the message object into text; a
                    // null obj arrives as "null".
                    mListenter.onLoadingFailed(url, file, msg.obj + "");
                    break;
                case WHAT_START:
                    mListenter.onLoadingStarted(url, file);
                    break;
                case WHAT_SUCCESS:
                    mListenter.onLoadingComplete(url, file);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 执行下载任务
     */
    @Override
    public void run() {
        try {
            downFile();
            // Sent only after downFile returns without throwing, so success means the whole stream
            // was written and closed.
            sendMessage(obtainMessage(WHAT_SUCCESS));
        } catch (IOException e) {
            sendMessage(obtainMessage(WHAT_ERROR, "下载失败"));
            // Deletes the partly written file so a later downFile does not find it and report it
            // as complete.
            FileUtils.deleteFile(file.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * 获得数据流
     *
     * @return inputStream
     */
    private InputStream getInputStream() {
        InputStream input = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) connectURL
                    .openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(1000);
            // On an IOException an error message is posted here and null is returned, which
            // downFile then turns into an IOException.
            input = conn.getInputStream();
        } catch (IOException e) {
            sendMessage(obtainMessage(WHAT_ERROR, "未找到文件"));
            e.printStackTrace();
        }
        return input;
    }

    /**
     * 通过读取inputStream将 数据存入到 file里
     *
     * @throws IOException 异常
     */
    private void downFile() throws IOException {
        int BUFFERSIZE = 44288;
        InputStream in = getInputStream();
        if (in == null) {
            throw new IOException("未获取到数据资源");
        }
        FileOutputStream out;
        out = new FileOutputStream(file);
        byte[] buffer = new byte[BUFFERSIZE];
        int len;
        // read returns -1 at end of stream and may fill less than the buffer, so only len bytes
        // are written each pass.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.flush();
        out.close();
    }

    /**
     * 异步加载文件监听回调
     */
    public interface FileDownListenter {
        /**
         * 开始加载
         *
         * @param url    url
         * @param file   file
         */
        void onLoadingStarted(String url, File file);

        /**
         * 加载失败
         *
         * @param url    url
         * @param file   file
         * @param msg    msg
         */
        void onLoadingFailed(String url, File file, String msg);

        /**
         * 加载完成
         *
         * @param url    url
         * @param file   file
         */
        void onLoadingComplete(String url, File file);
    }
}
