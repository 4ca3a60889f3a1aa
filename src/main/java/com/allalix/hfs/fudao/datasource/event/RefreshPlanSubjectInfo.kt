/*
 * Marker class with no fields; instances differ only by identity.
 */
package com.allalix.hfs.fudao.datasource.event

class RefreshPlanSubjectInfo
