/*
 * A Serializable class with no members, so it holds no data.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

class PlanStudyLv3 : Serializable
