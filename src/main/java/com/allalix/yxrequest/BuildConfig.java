package com.allalix.yxrequest;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.allalix.yxrequest";
    public static final String BUILD_TYPE = "release";
    public static final String SHENGYA_API_URL = "https://career.example";
    public static final String HFS_CSQ_URL = "https://community.example";
    public static final String FLAVOR = "";
    public static final String OPEN_AUTH_URL = "https://gateway-auth.example/tpgw/auth/";
    public static final String ZNYX_MKOP_URL = "https://marketing-service.example";
    public static final boolean ENABLE_LOGGING = false;
    public static final String HFS_BE_URL = "https://backend.example";
    public static final String IMAGE_SERV_URL = "https://media-service.example";
    public static final String SY_M_URL = "https://mobile-site.example/";
    public static final String M2_URL = "https://mobile-web.example/v2/";
    public static final String HFS_WECHAT_URL = "https://social-backend.example";
    public static final String XIAODUOBANXUE_URL = "https://tutoring.example/";
    public static final String YJ_APIGW_URL = "https://grading-gateway.example";

}
