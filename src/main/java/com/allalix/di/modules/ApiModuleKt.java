/*
 * Registers thirty request-service interfaces with the Kodein dependency container, each as a
 * lazily created singleton. The public apiModule holds a Kodein.Module whose init function is
 * registerBindings, which runs against a container's builder when that container imports the
 * module. For each service it pairs a key TypeReference with a SingletonBinding. That binding
 * calls the service's provide method, which asks ServiceCreator.create for an implementation of
 * the interface class. Each service therefore appears once as a bind$default token, once as a
 * singleton token and once as a provider.
 */
package com.allalix.di.modules;

import com.github.salomonbrys.kodein.Kodein;
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein;
import com.github.salomonbrys.kodein.bindings.SingletonBinding;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.activities.ActivityService;
import com.allalix.yxrequest.config.ConfigService;
import com.allalix.yxrequest.creditmall.CreditMallService;
import com.allalix.yxrequest.csQuestion.CSQService;
import com.allalix.yxrequest.custom.CustomHostService;
import com.allalix.yxrequest.exam.ExamServiceV2;
import com.allalix.yxrequest.feed.FeedService;
import com.allalix.yxrequest.homeworkApi.HomeworkService;
import com.allalix.yxrequest.imageServ.ImageService;
import com.allalix.yxrequest.knowledgeBase.KnowledgeBaseService;
import com.allalix.yxrequest.lives.LiveService;
import com.allalix.yxrequest.mails.MailService;
import com.allalix.yxrequest.marquee.MarqueeService;
import com.allalix.yxrequest.messages.MessageService;
import com.allalix.yxrequest.messagesPush.MessagesPushService;
import com.allalix.yxrequest.payments.PaymentsService;
import com.allalix.yxrequest.psychoScales.PsychoScalesService;
import com.allalix.yxrequest.raise.KnowledgesService;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.regions.RegionsService;
import com.allalix.yxrequest.sign.SignService;
import com.allalix.yxrequest.students.StudentService;
import com.allalix.yxrequest.teachers.TeachersService;
import com.allalix.yxrequest.tikuApi.TikuService;
import com.allalix.yxrequest.userCenter.UserCenterService;
import com.allalix.yxrequest.userRegister.importedUsers.ImportedUsersService;
import com.allalix.yxrequest.userRegister.nativeUsers.NativeUsersService;
import com.allalix.yxrequest.users.UsersService;
import com.allalix.yxrequest.v3.exam.ExamService;
import com.allalix.yxrequest.wrongItems.WrongItemsService;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static, so callers reach the module and the providers through the class without
 * creating an instance.
 */
public final class ApiModuleKt {
    /**
     * Built once when the class is initialized and shared by every caller. The false argument is
     * Kodein's allowSilentOverride flag, so these bindings may not quietly replace bindings of the
     * same type already present in a container. The method reference defers all registration until
     * a container actually imports the module, and it runs again for each container that does.
     */
    @NotNull
    public static final Kodein.Module apiModule = new Kodein.Module(false, ApiModuleKt::registerBindings);

    /**
     * Returns the same static Module instance on every call, so importing through this getter or
     * through the field gives the same result.
     */
    @NotNull
    public static final Kodein.Module getApiModule() {
        return apiModule;
    }

    // Binds every request service as a singleton created by ServiceCreator.
    public static Unit registerBindings(Kodein.Builder builder) {
        // Each Bind call keys a binding by the service type carried in a bind$default token. The
        // null tag makes it an untagged binding that is retrieved by type alone, and the null
        // overrides argument leaves the override decision to the module's flag. SingletonBinding
        // does not call its provider here: it runs provideActivityService on the first retrieval
        // and returns that same object afterwards. Because new SingletonBinding objects are built
        // for every builder, each container holds its own instance.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$1(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$1(),
                        ApiModuleKt::provideActivityService));
        // The order of these calls carries no meaning, because no provider looks anything up in
        // its container argument and so no binding depends on another being registered first.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$2(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$2(),
                        ApiModuleKt::provideConfigService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$3(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$3(),
                        ApiModuleKt::provideCreditMallService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$4(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$4(),
                        ApiModuleKt::provideCSQService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$5(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$5(),
                        ApiModuleKt::provideCustomHostService));
        // ExamServiceV2, from the exam package, is a different type from the v3 ExamService bound
        // near the end. The two keys never collide, and each gets its own singleton.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$6(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$6(),
                        ApiModuleKt::provideExamServiceV2));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$7(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$7(),
                        ApiModuleKt::provideFeedService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$8(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$8(),
                        ApiModuleKt::provideHomeworkService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$9(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$9(),
                        ApiModuleKt::provideImageService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$10(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$10(),
                        ApiModuleKt::provideKnowledgeBaseService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$11(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$11(),
                        ApiModuleKt::provideLiveService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$12(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$12(),
                        ApiModuleKt::provideMailService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$13(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$13(),
                        ApiModuleKt::provideMarqueeService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$14(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$14(),
                        ApiModuleKt::provideMessageService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$15(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$15(),
                        ApiModuleKt::provideMessagesPushService));
        // Every call repeats this shape with one index: bind$default N and singleton N always name
        // the same service, for example 16 for PaymentsService here.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$16(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$16(),
                        ApiModuleKt::providePaymentsService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$17(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$17(),
                        ApiModuleKt::providePsychoScalesService));
        // KnowledgesService and PracticesService share the raise package but are distinct
        // interfaces, each with its own key, created-type token and provider.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$18(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$18(),
                        ApiModuleKt::provideKnowledgesService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$19(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$19(),
                        ApiModuleKt::providePracticesService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$20(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$20(),
                        ApiModuleKt::provideRegionsService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$21(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$21(),
                        ApiModuleKt::provideSignService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$22(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$22(),
                        ApiModuleKt::provideStudentService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$23(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$23(),
                        ApiModuleKt::provideTeachersService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$24(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$24(),
                        ApiModuleKt::provideTikuService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$25(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$25(),
                        ApiModuleKt::provideUserCenterService));
        // ImportedUsersService and NativeUsersService come from separate userRegister subpackages
        // and are bound independently, so retrieving one never creates the other.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$26(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$26(),
                        ApiModuleKt::provideImportedUsersService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$27(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$27(),
                        ApiModuleKt::provideNativeUsersService));
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$28(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$28(),
                        ApiModuleKt::provideUsersService));
        // This ExamService is the v3.exam type, so a lookup must use that import to reach this
        // binding rather than the ExamServiceV2 one.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$29(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$29(),
                        ApiModuleKt::provideExamService));
        // This is the last of the thirty bindings. A new service needs its own bind$default and
        // singleton token pair plus a provide method, and all three must name the same service
        // type.
        builder.Bind(new ApiModuleKt$apiModule$lambda$30$$inlined$bind$default$30(), null, null)
                .with(new SingletonBinding<>(new ApiModuleKt$apiModule$lambda$30$$inlined$singleton$30(),
                        ApiModuleKt::provideWrongItemsService));
        // Kodein's module initializer is a Kotlin function returning Unit, so the method reference
        // in apiModule needs this method to return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    /**
     * Each provide method fits the NoArgBindingKodein creator shape that SingletonBinding takes,
     * and builds its service by passing the interface's Class object to ServiceCreator.create.
     * Because the binding is a singleton, the object returned on the first request for
     * ActivityService is the one every later request in that container receives.
     */
    public static ActivityService provideActivityService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ActivityService.class);
    }

    public static ConfigService provideConfigService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ConfigService.class);
    }

    public static CreditMallService provideCreditMallService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(CreditMallService.class);
    }

    public static CSQService provideCSQService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(CSQService.class);
    }

    public static CustomHostService provideCustomHostService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(CustomHostService.class);
    }

    /**
     * Its return type must match the type in bind$default 6 and singleton 6 for the pairing in
     * registerBindings to hold.
     */
    public static ExamServiceV2 provideExamServiceV2(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ExamServiceV2.class);
    }

    public static FeedService provideFeedService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(FeedService.class);
    }

    public static HomeworkService provideHomeworkService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(HomeworkService.class);
    }

    public static ImageService provideImageService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ImageService.class);
    }

    /**
     * Builds the knowledgeBase package's service. Compare provideKnowledgesService below, whose
     * similar name refers to a separate interface and a separate binding.
     */
    public static KnowledgeBaseService provideKnowledgeBaseService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(KnowledgeBaseService.class);
    }

    public static LiveService provideLiveService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(LiveService.class);
    }

    public static MailService provideMailService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(MailService.class);
    }

    public static MarqueeService provideMarqueeService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(MarqueeService.class);
    }

    public static MessageService provideMessageService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(MessageService.class);
    }

    public static MessagesPushService provideMessagesPushService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(MessagesPushService.class);
    }

    public static PaymentsService providePaymentsService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(PaymentsService.class);
    }

    public static PsychoScalesService providePsychoScalesService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(PsychoScalesService.class);
    }

    /**
     * Builds KnowledgesService from the raise package, not the KnowledgeBaseService made by
     * provideKnowledgeBaseService. The names differ by only a few letters, but the two bindings
     * are separate.
     */
    public static KnowledgesService provideKnowledgesService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(KnowledgesService.class);
    }

    public static PracticesService providePracticesService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(PracticesService.class);
    }

    public static RegionsService provideRegionsService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(RegionsService.class);
    }

    public static SignService provideSignService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(SignService.class);
    }

    public static StudentService provideStudentService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(StudentService.class);
    }

    public static TeachersService provideTeachersService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(TeachersService.class);
    }

    public static TikuService provideTikuService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(TikuService.class);
    }

    public static UserCenterService provideUserCenterService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(UserCenterService.class);
    }

    /**
     * Paired with bind$default 26 and singleton 26 in registerBindings. It shares that index with
     * its native-users counterpart at 27 only by neighbouring position, not by type.
     */
    public static ImportedUsersService provideImportedUsersService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ImportedUsersService.class);
    }

    public static NativeUsersService provideNativeUsersService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(NativeUsersService.class);
    }

    public static UsersService provideUsersService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(UsersService.class);
    }

    /**
     * Creates from ExamService.class in v3.exam. provideExamServiceV2 covers the other exam
     * interface, and each result is cached under its own key.
     */
    public static ExamService provideExamService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(ExamService.class);
    }

    /**
     * The final provider, bound through bind$default 30 and singleton 30. Like the others, it
     * returns whatever ServiceCreator.create yields for WrongItemsService.class with no further
     * setup.
     */
    public static WrongItemsService provideWrongItemsService(NoArgBindingKodein kodein) {
        return ServiceCreator.create(WrongItemsService.class);
    }
}
