package com.allalix.yxrequest.payments.request;

import java.io.Serializable;

/**
 * Body of a combined payment of several goods.
 */
public class VoSendCombinationPayReq implements Serializable {
}
