package com.allalix.hfs.fudao.datasource

import com.allalix.backendstub.BackendRule
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

/**
 * The classroom data source that the tutoring container serves (the token a class is entered with): the staff
 * channel (4) asks for a staff token, every other channel for a teacher token, both on the classroom token path.
 */
@RunWith(RobolectricTestRunner::class)
class ClassroomDataSourceTest {
    @get:Rule val backend = BackendRule()

    @Test
    fun theStaffChannelAsksForAStaffTokenTheOthersForATeacherToken() {
        backend.answer("v1/classroom/token.json", """{"code":0,"data":{}}""")
        val source = kodeinConfig.direct.instance<ClassroomDataSource>()

        source.getClassroomTokenWithType("s7", 1000L, 4).blockingFirst()
        source.getClassroomTokenWithType("t8", 2000L, 1).blockingFirst()

        val asked = backend.stub.received.filter { it.path == "/v1/classroom/token" }.map { it.query ?: "" }
        assertTrue(asked.toString(), asked.size == 2 && asked[0].contains("staffId=s7") && asked[1].contains("teacherId=t8"))
    }
}
