/*
 * Gson type token for reading a stored letter draft as Draft.
 */
package com.allalix.hfs.feed.letter.activity

import com.google.gson.reflect.TypeToken
import com.allalix.yxrequest.feed.entity.Draft

class DraftTypeToken : TypeToken<Draft>()
