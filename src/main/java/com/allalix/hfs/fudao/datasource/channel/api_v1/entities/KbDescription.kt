/*
 * A separate serializable ArrayList type of KbLatex entries that adds no members of its own.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

class KbDescription : ArrayList<KbLatex>(), Serializable
