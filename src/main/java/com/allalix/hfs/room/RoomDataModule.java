/*
 * Registers the app-wide Context with the Kodein dependency container and removes local databases
 * whose names begin with the v2 student database prefix. Each call to init configures the binding
 * first and then runs the deletion.
 */
package com.allalix.hfs.room;

import android.content.Context;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.SingletonBinding;
import com.allalix.di.KodeinConfig;

import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class RoomDataModule {

    @NotNull
    public static final String STUDENT_DB_NAME = "hfs_student_db_v2";
    @NotNull
    public static final String STUDENT_DB_V7_NAME = "hfs_student_db_v7";
    @NotNull
    public static final String COMMON_DB_NAME = "hfs_common_db_v2";
    @NotNull
    public static final RoomDataModule INSTANCE = new RoomDataModule();

    @JvmStatic
    public static final void init(@NotNull final Context context) {
        KodeinConfig.instance.configure(builder -> {
            // binds Context as a singleton resolving to the application context
            Kodein.Builder.TypeBinder<Context> binder = builder.Bind(
                    new RoomDataModule$bind$lambda$1$$inlined$bind$default$1(), null, null);
            // Resolving to the application context keeps the singleton from holding on to the
            // Context passed in, such as an Activity.
            Function1<NoArgBindingKodein, Context> creator = kodein -> context.getApplicationContext();
            binder.with(new SingletonBinding<>(new RoomDataModule$bind$lambda$1$$inlined$singleton$1(), creator));
            return Unit.INSTANCE;
        });
        INSTANCE.deleteOldDatabases(context);
    }

    public final void deleteOldDatabases(Context context) {
        String[] databaseNames = context.databaseList();

        for (String s : databaseNames) {
            // Every database whose name starts with the v2 student name is
            // deleted. The v7 and common names are not checked.
            if (StringsKt.startsWith(s, "hfs_student_db_v2", false)) {
                context.deleteDatabase(s);
            }
        }

    }
}
