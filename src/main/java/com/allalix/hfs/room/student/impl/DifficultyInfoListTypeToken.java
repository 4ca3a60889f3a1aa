/*
 * Holds the generic list-of-difficulty-entries type so stored JSON decodes back into that list.
 */
package com.allalix.hfs.room.student.impl;

import com.google.gson.reflect.TypeToken;
import com.allalix.yxrequest.raise.entity.IntelligentExerciseCountItem;

import java.util.List;

public final class DifficultyInfoListTypeToken extends TypeToken<List<? extends IntelligentExerciseCountItem.DifficultyInfo>> {
}
