/*
 * Declares an abstract class that has no members and no Room annotations.
 */
package com.allalix.hfs.fudao.datasource.channel.db.dao

abstract class DoPractiseAnswerDao {
}
