/*
 * Wraps an OssService and only replaces its listener; calling upload starts no transfer itself.
 */
package com.cysario.www.cloudserver.net;

import com.cysario.www.cloudserver.ScanListener;

public class OssUploadProxy {
    private OssService service;

    public OssUploadProxy(OssService service) {
        this.service = service;
    }

    public void upload(ScanListener listener) {
        service.setListener(listener);
    }
}
