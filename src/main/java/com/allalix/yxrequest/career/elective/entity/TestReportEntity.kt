/*
 * Immutable, serializable report holding two lists of Paper: papers and extend_papers.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable
import java.util.ArrayList

data class TestReportEntity constructor(
    val extend_papers: ArrayList<Paper>,
    val papers: ArrayList<Paper>
) : Serializable
