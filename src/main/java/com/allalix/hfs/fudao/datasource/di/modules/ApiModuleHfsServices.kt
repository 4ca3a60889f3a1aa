/*
 * Registers, in a Kodein module, one object for each HTTP API interface the app uses, plus one
 * repository built on top of them. Every service binding calls the project's Retrofit helper with
 * a call dependency taken from the container and a path constant. The binding's declared type
 * forces the helper's result to be that interface, so the trailing create<T>() lambda is how the
 * implementation is obtained. Most bindings are singletons, built on the first lookup and then
 * shared. The first six are instance bindings, so their objects are built while the module body
 * runs rather than lazily.
 */
package com.allalix.hfs.fudao.datasource.di.modules

import com.allalix.hfs.fudao.datasource.channel.api_v1.AdService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomTempService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.CoursewaresService
import com.allalix.hfs.fudao.datasource.channel.api_v1.DMPService
import com.allalix.hfs.fudao.datasource.channel.api_v1.EvaluationService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ExamPaperService
import com.allalix.hfs.fudao.datasource.channel.api_v1.FreeLessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.IMDataService
import com.allalix.hfs.fudao.datasource.channel.api_v1.KbpService
import com.allalix.hfs.fudao.datasource.channel.api_v1.KeFuService
import com.allalix.hfs.fudao.datasource.channel.api_v1.LessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.MistakesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderRefundService
import com.allalix.hfs.fudao.datasource.channel.api_v1.OrderService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PackagePlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PaymentsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PeriodPackageService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PracticesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.PriceConfigService
import com.allalix.hfs.fudao.datasource.channel.api_v1.QALessonsService
import com.allalix.hfs.fudao.datasource.channel.api_v1.ResourcesService
import com.allalix.hfs.fudao.datasource.channel.api_v1.SessionResourceService
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudentService
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudyPlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TaskService
import com.allalix.hfs.fudao.datasource.channel.api_v1.TestLessonService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.UsersService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeChatService
import com.allalix.hfs.fudao.datasource.channel.api_v2.LessonsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.OrderV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.PackagePlanV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.PaymentsV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v2.PlaybackV2Service
import com.allalix.hfs.fudao.datasource.channel.api_v3.LessonsV3Service
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The module name identifies this set of bindings when it is imported into a Kodein container.
 * Kodein rejects importing a module with the same name twice into one container.
 */
val apiModuleHfs = Kodein.Module(name = "api") {
    // The service argument is looked up in the container by the constructor parameter's type when
    // this singleton is first requested. So the matching service binding only has to be registered
    // by then; it does not have to come earlier in this block.
    bind<UsersRepository>() with singleton { UsersRealRepository(service = instance()) }
    // An instance binding evaluates its argument right away, when the module body runs. So the
    // Retrofit helper executes during container setup for this interface and the next five, not on
    // first use.
    bind<MistakesService>() with instance<MistakesService>(Retrofit(call = instance(), path = Retrofit.API_V1) {
        create<MistakesService>()
    })
    bind<PracticesService>() with instance(Retrofit(call = instance(), path = Retrofit.API_V1) {
        create<PracticesService>()
    })
    bind<FreeLessonsService>() with instance(Retrofit(call = instance(), path = Retrofit.API_V1) {
        create<FreeLessonsService>()
    })
    bind<QALessonsService>() with instance(Retrofit(call = instance(), path = Retrofit.API_V1) {
        create<QALessonsService>()
    })
    bind<TestLessonService>() with instance(Retrofit(call = instance(), path = Retrofit.API_V1) {
        create<TestLessonService>()
    })
    // This is the same eager instance form as above, only spread over several lines. UsersService
    // is the last interface created this way.
    bind<UsersService>() with instance(
            Retrofit(call = instance(), path = Retrofit.API_V1) {
                create<UsersService>()
            })
    // From here on each service uses a singleton binding. The lambda runs on the first lookup of
    // its type, and the result is cached and handed to every later caller.
    bind<UserCenterService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<UserCenterService>()
        }
    }
    bind<LessonsService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<LessonsService>()
        }
    }
    // Versioned interfaces are paired with the matching path constant: LessonsV2Service is built
    // with API_V2, while LessonsService above uses API_V1. Both stay bound side by side, and
    // callers choose one by requesting its type.
    bind<LessonsV2Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V2) {
            create<LessonsV2Service>()
        }
    }
    // LessonsV3Service is the only interface in this module built with API_V3.
    bind<LessonsV3Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V3) {
            create<LessonsV3Service>()
        }
    }
    // Binding a type that already has a binding in this module makes Kodein throw when the
    // container is built, unless overriding is enabled. To change how a service is built, edit its
    // existing entry instead of adding another.
    bind<StudentService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<StudentService>()
        }
    }
    bind<PaymentsService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<PaymentsService>()
        }
    }
    bind<PeriodPackageService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<PeriodPackageService>()
        }
    }
    bind<ConfigService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<ConfigService>()
        }
    }
    bind<PlaybacksService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<PlaybacksService>()
        }
    }
    bind<SessionResourceService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<SessionResourceService>()
        }
    }
    bind<CoursewaresService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<CoursewaresService>()
        }
    }
    bind<ResourcesService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<ResourcesService>()
        }
    }
    bind<TaskService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<TaskService>()
        }
    }
    bind<IMDataService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<IMDataService>()
        }
    }
    bind<ClassroomService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<ClassroomService>()
        }
    }
    bind<ClassroomTempService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<ClassroomTempService>()
        }
    }
    bind<EvaluationService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<EvaluationService>()
        }
    }

    bind<ExamPaperService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<ExamPaperService>()
        }
    }

    // WeChatService comes from the api_v1 entities package rather than api_v1 itself. It is still
    // built like its neighbours, with the API_V1 path.
    bind<WeChatService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<WeChatService>()
        }
    }

    bind<KeFuService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<KeFuService>()
        }
    }

    bind<StudyPlanService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<StudyPlanService>()
        }
    }

    bind<PackagePlanService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<PackagePlanService>()
        }
    }

    // PackagePlanV2Service pairs with API_V2, next to the API_V1 binding for PackagePlanService
    // just above it.
    bind<PackagePlanV2Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V2) {
            create<PackagePlanV2Service>()
        }
    }

    bind<PriceConfigService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<PriceConfigService>()
        }
    }
    // OrderService, OrderRefundService and OrderV2Service are three separate bindings. Of these,
    // only OrderV2Service uses API_V2.
    bind<OrderService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<OrderService>()
        }
    }
    bind<OrderRefundService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<OrderRefundService>()
        }
    }
    bind<OrderV2Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V2) {
            create<OrderV2Service>()
        }
    }
    bind<AdService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<AdService>()
        }
    }
    // PaymentsV2Service and PlaybackV2Service use API_V2. Their API_V1 counterparts,
    // PaymentsService and PlaybacksService, are bound earlier in this module.
    bind<PaymentsV2Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V2) {
            create<PaymentsV2Service>()
        }
    }
    bind<PlaybackV2Service>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V2) {
            create<PlaybackV2Service>()
        }
    }
    bind<DMPService>() with singleton {
        Retrofit(call = instance(), path = Retrofit.API_V1) {
            create<DMPService>()
        }
    }
    bind<KbpService>() with singleton {
        // KbpService is the only binding given KBP_API_V1 rather than one of the API_V paths. So
        // it is built against a different path from every other service in this module.
        Retrofit(call = instance(), path = Retrofit.KBP_API_V1) {
            create<KbpService>()
        }
    }
}
