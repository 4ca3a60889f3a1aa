package com.allalix.yxrequest.students.entity;

import java.io.Serializable;

/**
 * The secret of an invitation.
 */
public class InvitationSecretInfo implements Serializable {
}
