// Stand-in for TuSDK's org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {

    /** Absolute file path. */
    public String path;

    /** EXIF rotation in degrees. */
    public int orientation;
}
