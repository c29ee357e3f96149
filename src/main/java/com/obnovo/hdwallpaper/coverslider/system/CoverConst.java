package com.obnovo.hdwallpaper.coverslider.system;

/**
 * CoverFlow 상수 클래스
 */

public class CoverConst {

    /**
     * Constants
     */
    public static final Integer STATUS_NONE = 0;
    public static final Integer STATUS_OK = 1;
    public static final Integer STATUS_FAILED = 2;

    /**
     * STATUS_DEFAULT and NETWORK_ERROR are aliases of STATUS_NONE (0).
     */
    public static final Integer STATUS_DEFAULT = STATUS_NONE;

    public static final Integer NETWORK_ERROR = STATUS_DEFAULT;

    public static final Integer NETWORK_WIFI = 1;
    public static final Integer NETWORK_MOBILE = 2;

    public static final Integer RECENT_SORT = 0;

    public static final Integer TYPE_FAVORITE = 1;

    public static final Integer COVER_COUNT = 8;

    /**
     * A new download drops the covers stored this many download indexes before it.
     */
    public static final int OLD_COVERS_OFFSET = 2;
}
