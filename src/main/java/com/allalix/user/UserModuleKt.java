/*
 * Defines a Kodein module that registers five task types: CardUseTask, CreditConsumeTask,
 * UserCenterTask, NoticeCenterTask and UserTask. Each type gets a provider binding that builds the
 * object through a matching static provide method. The module takes initUserModule as its builder
 * function. For each type, initUserModule opens a binding with a TypeReference subclass that names
 * the type, then attaches a ProviderBinding that wraps the provide method. The ten TypeReference
 * subclasses exist only so that each generic type argument can be read at runtime.
 */
package com.allalix.user;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.ProviderBinding;
import com.allalix.user.exchange.CardUseTask;
import com.allalix.user.exchange.CreditConsumeTask;
import com.allalix.user.mine.task.UserCenterTask;
import com.allalix.user.noticecenter.NoticeCenterTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class UserModuleKt {

    /**
     * false is passed as the module's allowSilentOverride setting, so these bindings may not
     * silently replace existing bindings for the same types.
     */
    @NotNull
    public static final Kodein.Module userModule =
            new Kodein.Module(false, (Function1<Kodein.Builder, Unit>) UserModuleKt::initUserModule);

    /**
     * Adds one binding per task type to the builder, in the same three steps each time: Bind opens
     * the binding for the type, a creator wraps the provide method, and with attaches the
     * ProviderBinding.
     */
    public static Unit initUserModule(Kodein.Builder builder) {
        // The null arguments leave the tag and override flag unset, so each type gets a single
        // untagged binding.
        Kodein.Builder.TypeBinder cardUseBinder = builder.Bind(new UserModuleKt$userModule$lambda$5$$inlined$bind$default$1(), null, null);
        Function1 cardUseCreator = (Function1<NoArgBindingKodein, CardUseTask>) UserModuleKt::provideCardUseTask;
        // A provider binding calls its creator on every retrieval, so each lookup gets a new
        // CardUseTask instead of a shared one.
        cardUseBinder.with(new ProviderBinding<>(new UserModuleKt$userModule$lambda$5$$inlined$provider$1(), cardUseCreator));

        Kodein.Builder.TypeBinder creditConsumeBinder = builder.Bind(new UserModuleKt$userModule$lambda$5$$inlined$bind$default$2(), null, null);
        Function1 creditConsumeCreator = (Function1<NoArgBindingKodein, CreditConsumeTask>) UserModuleKt::provideCreditConsumeTask;
        creditConsumeBinder.with(new ProviderBinding<>(new UserModuleKt$userModule$lambda$5$$inlined$provider$2(), creditConsumeCreator));

        Kodein.Builder.TypeBinder userCenterBinder = builder.Bind(new UserModuleKt$userModule$lambda$5$$inlined$bind$default$3(), null, null);
        Function1 userCenterCreator = (Function1<NoArgBindingKodein, UserCenterTask>) UserModuleKt::provideUserCenterTask;
        userCenterBinder.with(new ProviderBinding<>(new UserModuleKt$userModule$lambda$5$$inlined$provider$3(), userCenterCreator));

        Kodein.Builder.TypeBinder noticeCenterBinder = builder.Bind(new UserModuleKt$userModule$lambda$5$$inlined$bind$default$4(), null, null);
        Function1 noticeCenterCreator = (Function1<NoArgBindingKodein, NoticeCenterTask>) UserModuleKt::provideNoticeCenterTask;
        noticeCenterBinder.with(new ProviderBinding<>(new UserModuleKt$userModule$lambda$5$$inlined$provider$4(), noticeCenterCreator));

        // CaptchaHelper builds its own UserTask with new and does not retrieve one through this
        // binding.
        Kodein.Builder.TypeBinder userBinder = builder.Bind(new UserModuleKt$userModule$lambda$5$$inlined$bind$default$5(), null, null);
        Function1 userCreator = (Function1<NoArgBindingKodein, UserTask>) UserModuleKt::provideUserTask;
        userBinder.with(new ProviderBinding<>(new UserModuleKt$userModule$lambda$5$$inlined$provider$5(), userCreator));
        // Unit is returned to match the Function1<Kodein.Builder, Unit> type that the module
        // constructor takes.
        return Unit.INSTANCE;
    }

    public static UserCenterTask provideUserCenterTask(NoArgBindingKodein kodein) {
        return new UserCenterTask();
    }

    /**
     * Every lookup of UserTask through the container reaches this method and gets a separate
     * object.
     */
    public static UserTask provideUserTask(NoArgBindingKodein kodein) {
        return new UserTask();
    }

    public static CardUseTask provideCardUseTask(NoArgBindingKodein kodein) {
        return new CardUseTask();
    }

    public static NoticeCenterTask provideNoticeCenterTask(NoArgBindingKodein kodein) {
        return new NoticeCenterTask();
    }

    public static CreditConsumeTask provideCreditConsumeTask(NoArgBindingKodein kodein) {
        return new CreditConsumeTask();
    }

    /**
     * Returns the module created once when the class loads, so every caller gets the same
     * instance.
     */
    @NotNull
    public static final Kodein.Module getUserModule() {
        return userModule;
    }
}
