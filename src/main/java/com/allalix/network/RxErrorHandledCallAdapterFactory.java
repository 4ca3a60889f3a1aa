/*
 * Wraps Retrofit's RxJava2 call adapters so that a failed Flowable request emits a fallback result
 * instead of an error. get delegates to RxJava2CallAdapterFactory and wraps whatever adapter it
 * returns. adapt then adds onErrorReturn to Flowable results, building the fallback from the
 * handler set through setErrorHandler, or the default error result when none is set. Other
 * reactive types pass through with their errors intact.
 */
package com.allalix.network;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxErrorHandledCallAdapterFactory extends CallAdapter.Factory {
    public final RxJava2CallAdapterFactory rxAdapterFactory;
    /**
     * The handler is read when an error happens, not when an adapter is built, so a handler set
     * later also applies to wrappers already created.
     */
    public RxJavaErrorHandler mHandler;

    public RxErrorHandledCallAdapterFactory(RxJava2CallAdapterFactory rxAdapterFactory) {
        this.rxAdapterFactory = rxAdapterFactory;
    }

    /**
     * The three factory methods mirror RxJava2CallAdapterFactory's modes: execute the call
     * synchronously, enqueue it asynchronously, or subscribe on the given scheduler.
     */
    public static RxErrorHandledCallAdapterFactory create() {
        return new RxErrorHandledCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public static RxErrorHandledCallAdapterFactory createAsync() {
        return new RxErrorHandledCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
    }

    public static RxErrorHandledCallAdapterFactory createWithScheduler(Scheduler scheduler) {
        return new RxErrorHandledCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler));
    }

    public void setErrorHandler(RxJavaErrorHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                 Retrofit retrofit) {
        boolean returnsResponse = false;
        Class<?> rawType = getRawType(returnType);
        // A fallback for Flowable<Response<T>> must itself be a Response, so the raw class of the
        // type argument is checked. For example, Flowable<Response<User>> sets returnsResponse and
        // Flowable<User> does not.
        if (rawType == Flowable.class) {
            ParameterizedType parameterizedType = (ParameterizedType) returnType;
            Class<?> parameterRawType = getRawType(getParameterUpperBound(0, parameterizedType));

            returnsResponse = parameterRawType == Response.class;
        }

        // A null from the delegate means it does not handle this return type, and returning null
        // lets Retrofit try the next factory.
        CallAdapter<?, ?> adapter = rxAdapterFactory.get(returnType, annotations, retrofit);
        if (adapter != null) {
            return new RxCallAdapterWrapper(adapter, returnsResponse);
        }

        return adapter;
    }

    public interface RxJavaErrorHandler {
        YxHttpResult handleError(String requestUrl, Throwable throwable);
    }

    /**
     * A non-static inner class, so each wrapper sees the factory's current mHandler.
     */
    public class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        public final CallAdapter<R, ?> delegate;
        public boolean returnsResponse;

        public RxCallAdapterWrapper(CallAdapter<R, ?> delegate, boolean returnsResponse) {
            this.delegate = delegate;
            this.returnsResponse = returnsResponse;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object result = delegate.adapt(call);
            // The URL is taken from the call up front so the handler and the log line can name the
            // failed request.
            final String requestUrl = call.request().url().toString();

            if (result instanceof Flowable) {
                // onErrorReturn replaces the error with one item and then completes, so
                // subscribers get onNext with the fallback rather than onError.
                return ((Flowable) result).onErrorReturn(new Function<Throwable, Object>() {
                    @Override
                    public Object apply(Throwable throwable) throws Exception {
                        Object object = null;
                        if (mHandler != null) {
                            Logger.instance.debug(Logger.tag, "onErrorReturn mHandler != null url == " + requestUrl + ",throwable == " + throwable);
                            object = mHandler.handleError(requestUrl, throwable);
                        } else {
                            Logger.instance.debug(Logger.tag, "onErrorReturn mHandler == null url == " + requestUrl + ",throwable == " + throwable);
                            object = YxHttpResult.Companion.defaultError();
                        }

                        // The fallback must match the stream's element type: a successful Response
                        // carrying it for Flowable<Response<T>>, or the bare object otherwise.
                        if (returnsResponse) {
                            return Response.success(object);
                        } else {
                            return object;
                        }
                    }
                });
            }

            // Non-Flowable results, such as Observable, come back as the delegate built them.
            return result;
        }
    }
}
