package com.allalix.yxrequest.wrongItems.entity;

import java.io.Serializable;

public class AddNoteRep implements Serializable {
}
