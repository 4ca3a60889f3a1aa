/*
 * Holds the cache size limit of 100,000,000 bytes and the cache directories.
 */
package com.allalix.fudao.common.cache;

/**
 * @desc 缓存配置文件
 **/

public interface Config {
    //缓存大小 100M
    int MAX_CACHE_SIZE = 1000000 * 100;
    String RESOURCE_PATH = "/dravotec/resource";
    String TEMP_PATH = "/dravotec/temp";
}
