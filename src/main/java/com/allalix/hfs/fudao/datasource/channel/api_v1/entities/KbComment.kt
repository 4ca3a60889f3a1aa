/*
 * A distinct serializable ArrayList of KbLatex items, usable wherever such a list is expected.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class KbComment : ArrayList<KbLatex>(), Serializable
