package upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Uploads the queued files of one session to OSS, each under its slot index, off the caller's
 * thread. Every file is tried; the callback hears each outcome and then how many went up.
 */
public class OssUploader {
    private static final OssUploader INSTANCE = new OssUploader();
    private final Map<Integer, PutObjectRequest> files = new TreeMap<>();

    /**
     * The outcome of each file and of the whole upload. The return values are the listener's own
     * verdicts and don't change the upload.
     */
    public interface UploadCallback {
        /** succeeded equal to total means every file went up. */
        void onFinish(int succeeded, int total);

        boolean onUploadError(int idx, String bucketName, String fileName, String errMsg);

        boolean onUploadSuccess(int idx, String bucketName, String fileName);
    }

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void clearFiles() {
        files.clear();
    }

    /** Queues a file under the slot idx; a file already in that slot is replaced. */
    public synchronized void addFile(int idx, String bucketName, String fileName, byte[] data) {
        files.put(idx, new PutObjectRequest(bucketName, fileName, data));
    }

    /** Queues one more file of a task type; files of one type go up in the order queued. */
    public synchronized void addTask(int type, String bucketName, String fileName, byte[] data) {
        int idx = type * 1000;
        while (files.containsKey(idx)) {
            idx++;
        }
        files.put(idx, new PutObjectRequest(bucketName, fileName, data));
    }

    /** The object key of the file in slot idx, or "" when the slot is empty. */
    public synchronized String getObjectKey(int idx) {
        PutObjectRequest request = files.get(idx);
        return request == null ? "" : request.getObjectKey();
    }

    public void startUpload(Context context, String endpoint, String accessKeyId, String accessKeySecret,
                            String securityToken, final UploadCallback callback) {
        final OSSClient client = new OSSClient(context, endpoint,
                new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
        final Map<Integer, PutObjectRequest> queued;
        synchronized (this) {
            queued = new TreeMap<>(files);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int succeeded = 0;
                for (Map.Entry<Integer, PutObjectRequest> entry : queued.entrySet()) {
                    PutObjectRequest request = entry.getValue();
                    try {
                        client.putObject(request);
                        succeeded++;
                        callback.onUploadSuccess(entry.getKey(), request.getBucketName(), request.getObjectKey());
                    } catch (ClientException e) {
                        callback.onUploadError(entry.getKey(), request.getBucketName(), request.getObjectKey(), e.getMessage());
                    } catch (ServiceException e) {
                        callback.onUploadError(entry.getKey(), request.getBucketName(), request.getObjectKey(), e.getErrorCode());
                    }
                }
                callback.onFinish(succeeded, queued.size());
            }
        }, "OssUploader").start();
    }

    public void release() {
        clearFiles();
    }
}
