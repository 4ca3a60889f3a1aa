/*
 * Declares a recovery interface that has no members.
 */
package com.allalix.fudao.v1.classroom

interface ClassRecovery {

}
