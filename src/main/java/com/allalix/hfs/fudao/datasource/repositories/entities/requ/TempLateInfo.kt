/*
 * A Serializable class with no members, so it holds no data.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities.requ

import java.io.Serializable

class TempLateInfo : Serializable
