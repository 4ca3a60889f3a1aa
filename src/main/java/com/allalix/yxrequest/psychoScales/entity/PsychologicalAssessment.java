/*
 * Fieldless Serializable class; instances carry nothing beyond their type.
 */
package com.allalix.yxrequest.psychoScales.entity;

import java.io.Serializable;

public class PsychologicalAssessment implements Serializable {
}
