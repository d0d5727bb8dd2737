/*
 * Wraps a download response body so that reading it reports progress to a DownloadListener.
 * source() is the entry point: its first call announces the total size with start() and builds one
 * buffered, progress-counting source, which later calls return again. Each read adds its bytes to
 * a running count that starts at the resumed offset and turns that into a whole percent. loading()
 * is called only when that percent changes, and a read error goes to loadfail() and is then
 * rethrown.
 */
package com.qc.qcbasecompose.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装下载应答的 body，读取时按百分比回调进度。startsPoint 是断点续传已有的字节数，
 * 进度按 (startsPoint + 已读) / (startsPoint + contentLength) 计算。
 */
public class DownloadResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final long startsPoint;
    private final DownloadListener downloadListener;
    private BufferedSource bufferedSource;

    public DownloadResponseBody(Response response, long startsPoint, DownloadListener downloadListener) {
        this.responseBody = response.body();
        this.startsPoint = startsPoint;
        this.downloadListener = downloadListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, because a second wrapper would restart the count at startsPoint and call
        // start() again.
        if (bufferedSource == null) {
            final long length = responseBody.contentLength();
            // -1 when the server sends no length; progress is then not reported
            final long total = length < 0 ? -1 : startsPoint + length;
            if (downloadListener != null) {
                downloadListener.start(total);
            }
            bufferedSource = Okio.buffer(progressSource(responseBody.source(), total));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source, final long total) {
        return new ForwardingSource(source) {
            private long current = startsPoint;
            private int lastPercent = -1;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read;
                try {
                    read = super.read(sink, byteCount);
                } catch (IOException e) {
                    if (downloadListener != null) {
                        downloadListener.loadfail(e.getMessage());
                    }
                    throw e;
                }
                // A result of -1 marks the end of the stream and adds nothing to the count.
                if (read != -1) {
                    current += read;
                }
                if (downloadListener != null && total > 0) {
                    // Whole percent of the full file. Example: startsPoint 500 and length 1500
                    // give total 2000; after 500 more bytes, current is 1000 and percent is 50.
                    int percent = (int) (current * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        downloadListener.loading(percent);
                    }
                }
                return read;
            }
        };
    }
}
