// Stand-in for OSS object storage and its SDK client: a small working replacement that keeps the
// storage in a local folder, the endpoint (a path or a file: URI). The folder's "accesskeys" file
// lists the accepted keys, one "keyId secret" a line; a request with another key id fails with
// InvalidAccessKeyId, with a wrong secret with SignatureDoesNotMatch. Each object is stored as
// BUCKET/KEY under the folder.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OSSClient {
    private final File root;
    private final OSSStsTokenCredentialProvider credentials;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentials) {
        this.root = endpoint == null ? null : new File(endpoint.startsWith("file:") ? Uri.parse(endpoint).getPath() : endpoint);
        this.credentials = credentials;
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (root == null || !root.isDirectory()) {
            throw new ClientException("endpoint unreachable: " + root);
        }
        if (request.getUploadData() == null) {
            throw new ClientException("no data for " + request.getObjectKey());
        }
        checkKey();
        try {
            File file = new File(new File(root, request.getBucketName()), request.getObjectKey());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(request.getUploadData());
            }
            return new PutObjectResult();
        } catch (java.io.IOException e) {
            throw new ClientException(e.toString());
        }
    }

    private void checkKey() throws ClientException, ServiceException {
        File keys = new File(root, "accesskeys");
        try {
            for (String line : keys.exists() ? Files.readAllLines(keys.toPath(), StandardCharsets.UTF_8) : java.util.Collections.<String>emptyList()) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts[0].equals(credentials.getAccessKeyId())) {
                    if (parts.length == 2 && parts[1].equals(credentials.getSecretKeyId())) {
                        return;
                    }
                    throw new ServiceException("The request signature does not match.", "SignatureDoesNotMatch");
                }
            }
        } catch (java.io.IOException e) {
            throw new ClientException(e.toString());
        }
        throw new ServiceException("The OSS Access Key Id you provided does not exist.", "InvalidAccessKeyId");
    }
}
