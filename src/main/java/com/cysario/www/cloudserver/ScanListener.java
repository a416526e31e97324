/*
 * Abstract set of scan callbacks for subclasses to implement: all but onError carry a ShareInfo,
 * and onRegion, onScan and onInfo also carry a FileListing.FileRecord.
 */
package com.cysario.www.cloudserver;

import com.cysario.www.cloudserver.base.FileListing;
import com.cysario.www.cloudserver.base.ShareInfo;

public abstract class ScanListener {

    public abstract void onError( int error, String err);

    public abstract void onUpdate(ShareInfo share, int process, int percent, double time);

    public abstract void onRegion(ShareInfo share, int count, String msg, FileListing.FileRecord file);

    public abstract void onScan(ShareInfo share, FileListing.FileRecord file,
                                long total, long scanned, double process, int count, double speed,
                                int status);

    public abstract void onInfo(ShareInfo share,  FileListing.FileRecord  file, String msg);
}
