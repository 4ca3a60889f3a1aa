package com.allalix.yxrequest.config.entity;

import java.io.Serializable;

/**
 * The WeChat mini-program configured for the client type.
 */
public class MiniProgram implements Serializable {
}
