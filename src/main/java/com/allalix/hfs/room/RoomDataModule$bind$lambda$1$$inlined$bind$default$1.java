/*
 * Type token whose Context type argument lets Kodein identify the bound type.
 */
package com.allalix.hfs.room;

import android.content.Context;

import com.github.salomonbrys.kodein.TypeReference;

public final class RoomDataModule$bind$lambda$1$$inlined$bind$default$1 extends TypeReference<Context> {
}
