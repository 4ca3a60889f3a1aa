/*
 * Registers, in a Kodein module named "service", one singleton binding per service interface, each
 * built by passing that interface's Class to createService. A Kodein singleton is created on the
 * first lookup of its type, and every later lookup returns the same instance. So no service is
 * built until something asks for it, and the order of the bind lines does not matter. The bindings
 * are reachable only once a Kodein container imports this module. Each type may be bound once:
 * Kodein rejects a second bind of the same type in one container unless overriding is allowed.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api.VersionService
import com.allalix.hfs.fudao.datasource.channel.api_v1.AdService
import com.allalix.hfs.fudao.datasource.channel.api_v1.AppointmentService
import com.allalix.hfs.fudao.datasource.channel.api_v3.LessonsV3Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v1.TeacherService
import com.allalix.hfs.fudao.datasource.channel.api_v1.LessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.FreeLessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.FormalLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomTempService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.CourseService
import com.allalix.hfs.fudao.datasource.channel.api_v1.DMPService
import com.allalix.hfs.fudao.datasource.channel.api_v1.EvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ExamPaperService
import com.allalix.hfs.fudao.datasource.channel.api_v1.HomeworkService
import com.allalix.hfs.fudao.datasource.channel.api_v1.IMDataService
import com.allalix.hfs.fudao.datasource.channel.api_v1.KbpService
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderRefundService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PeriodPackageService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PriceConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.QALessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ResourcesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.CoursewaresService
import com.allalix.hfs.fudao.datasource.channel.api_v1.SessionResourceService
import com.allalix.hfs.fudao.datasource.channel.api_v1.SliderVerificationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TestLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UsersService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeChatService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomService
import com.allalix.hfs.fudao.datasource.channel.api_v1.KeFuService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TaskService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PackagePlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudyPlanService
import com.allalix.hfs.fudao.datasource.channel.api_v2.PackagePlanV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.PaymentsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.PlaybackV2Service
import com.allalix.hfs.fudao.datasource.channel.toolapi.SoftwareCheckService
import com.allalix.hfs.fudao.datasource.channel.toolapi.SuperviseClassroomService
import com.allalix.hfs.fudao.datasource.net.core.createService
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * The tutoring backend's Retrofit services, each made once on the module's network ("fd", set up
 * by NetConfig.init) for the host its @BaseUrl names. (apiModule binds the coupon, smart plan and
 * capsule evaluation services.)
 */
val serviceModule = Kodein.Module("service") {
    // Every line follows this pattern. The type given to bind is the key callers look up, and the
    // Class passed to createService names the interface to build; on every line the two are the
    // same type.
    bind<AppointmentService>() with singleton { createService(AppointmentService::class.java) }
    bind<ClassroomTempService>() with singleton { createService(ClassroomTempService::class.java) }
    // This binding is keyed by the api_v1 ConfigService; the toolapi ConfigService further down is
    // a separate key.
    bind<ConfigService>() with singleton { createService(ConfigService::class.java) }
    bind<CourseService>() with singleton { createService(CourseService::class.java) }
    bind<DMPService>() with singleton { createService(DMPService::class.java) }
    bind<EvaluationService>() with singleton { createService(EvaluationService::class.java) }
    bind<ExamPaperService>() with singleton { createService(ExamPaperService::class.java) }
    bind<HomeworkService>() with singleton { createService(HomeworkService::class.java) }
    bind<IMDataService>() with singleton { createService(IMDataService::class.java) }
    bind<KbpService>() with singleton { createService(KbpService::class.java) }
    bind<OrderRefundService>() with singleton { createService(OrderRefundService::class.java) }
    bind<PaymentsService>() with singleton { createService(PaymentsService::class.java) }
    bind<PeriodPackageService>() with singleton { createService(PeriodPackageService::class.java) }
    bind<PlaybacksService>() with singleton { createService(PlaybacksService::class.java) }
    bind<PracticesService>() with singleton { createService(PracticesService::class.java) }
    bind<PriceConfigService>() with singleton { createService(PriceConfigService::class.java) }
    bind<QALessonsService>() with singleton { createService(QALessonsService::class.java) }
    bind<ResourcesService>() with singleton { createService(ResourcesService::class.java) }
    bind<CoursewaresService>() with singleton { createService(CoursewaresService::class.java) }
    bind<SessionResourceService>() with singleton { createService(SessionResourceService::class.java) }
    bind<SliderVerificationService>() with singleton { createService(SliderVerificationService::class.java) }
    // StudentServiceTypeRef in this package holds this same StudentService type as a Kodein
    // TypeReference, the form of key that generic bind uses.
    bind<StudentService>() with singleton { createService(StudentService::class.java) }
    bind<TestLessonService>() with singleton { createService(TestLessonService::class.java) }
    bind<UserCenterService>() with singleton { createService(UserCenterService::class.java) }
    bind<UsersService>() with singleton { createService(UsersService::class.java) }
    // WeChatService is imported from the api_v1.entities package rather than api_v1 itself, but it
    // is bound the same way.
    bind<WeChatService>() with singleton { createService(WeChatService::class.java) }
    bind<ClassroomService>() with singleton { createService(ClassroomService::class.java) }
    bind<KeFuService>() with singleton { createService(KeFuService::class.java) }
    bind<TaskService>() with singleton { createService(TaskService::class.java) }
    bind<PackagePlanService>() with singleton { createService(PackagePlanService::class.java) }
    bind<StudyPlanService>() with singleton { createService(StudyPlanService::class.java) }
    // The V2 services are separate interfaces from their v1 counterparts (PlaybacksService,
    // PaymentsService and PackagePlanService above). Each version therefore has its own binding,
    // and both versions can be looked up side by side.
    bind<PlaybackV2Service>() with singleton { createService(PlaybackV2Service::class.java) }
    bind<PaymentsV2Service>() with singleton { createService(PaymentsV2Service::class.java) }
    bind<PackagePlanV2Service>() with singleton { createService(PackagePlanV2Service::class.java) }
    // VersionService is the one service here imported from the channel.api package.
    bind<VersionService>() with singleton { createService(VersionService::class.java) }
    bind<AdService>() with singleton { createService(AdService::class.java) }
    // Three lesson interfaces, v3, v2 and v1 (LessonsService below), are bound together, each
    // under its own type.
    bind<LessonsV3Service>() with singleton { createService(LessonsV3Service::class.java) }
    bind<LessonsV2Service>() with singleton { createService(LessonsV2Service::class.java) }
    bind<TeacherService>() with singleton { createService(TeacherService::class.java) }
    bind<LessonsService>() with singleton { createService(LessonsService::class.java) }
    bind<FreeLessonsService>() with singleton { createService(FreeLessonsService::class.java) }
    bind<FormalLessonService>() with singleton { createService(FormalLessonService::class.java) }
    // the tool app's services (supervision, software-check lessons and their gate list)
    bind<SuperviseClassroomService>() with singleton { createService(SuperviseClassroomService::class.java) }
    bind<SoftwareCheckService>() with singleton { createService(SoftwareCheckService::class.java) }
    // The full package name is needed because the simple name ConfigService already refers to the
    // imported api_v1 interface. Dropping the qualifier would bind that api_v1 type a second time,
    // which Kodein would reject as a duplicate.
    bind<com.allalix.hfs.fudao.datasource.channel.toolapi.ConfigService>() with singleton {
        createService(com.allalix.hfs.fudao.datasource.channel.toolapi.ConfigService::class.java)
    }
    // No UserService is imported, so the package is spelled out here. This toolapi type is
    // distinct from the api_v1 UsersService bound above, so both keys exist side by side.
    bind<com.allalix.hfs.fudao.datasource.channel.toolapi.UserService>() with singleton {
        createService(com.allalix.hfs.fudao.datasource.channel.toolapi.UserService::class.java)
    }
}
