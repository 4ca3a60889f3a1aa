/*
 * Holds the generic list-of-knowledge-info type so stored JSON decodes back into that list.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.yxrequest.raise.entity.ExerciseResultItem;

import java.util.List;

public final class KnowledgeInfoListTypeToken extends TypeToken<List<? extends ExerciseResultItem.KnowledgeInfo>> {
}
