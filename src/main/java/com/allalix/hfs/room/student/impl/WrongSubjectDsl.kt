package com.allalix.hfs.room.student.impl

import com.allalix.hfs.room.student.StudentDataBase
import com.allalix.hfs.room.student.dao.WrongSubjectDbDao
import com.allalix.hfs.room.student.entities.WrongSubjectDb
import com.allalix.yxrequest.wrongItems.entity.WrongSubject

/** The current student's wrong-subject DAO (the database follows the logged-in student). */
fun wrongSubjectDbDao(): WrongSubjectDbDao = StudentDataBase.getOrCreateDatabase().wrongSubjectDbDao()

inline fun wrongSubjectDb(block: WrongSubjectDb.() -> Unit): WrongSubjectDb = WrongSubjectDb().apply(block)

inline fun wrongSubject(block: WrongSubject.() -> Unit): WrongSubject = WrongSubject().apply(block)

/** A null list reads as empty. */
fun <T> List<T>?.notNull(): List<T> = this ?: emptyList()
