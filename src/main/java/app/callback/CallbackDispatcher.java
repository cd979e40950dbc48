package app.callback;

import android.content.SharedPreferences;

import androidx.fragment.app.a0_2;

import com.velsavel.alquranulkareem.QuranApp;
import com.velsavel.alquranulkareem.activities.CommonActivity;
import com.velsavel.alquranulkareem.models.QuranText;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.lang.reflect.Method;

import kotlin.KotlinNullPointerException;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * Resumes a waiting continuation from a Retrofit call or a Play Services task,
 * or handles the audio links download, depending on {@code kind}.
 */
public final class CallbackDispatcher implements OnCompleteListener, Callback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) { this.kind = kind; this.target = target; }

    @Override public void onFailure(Call call, Throwable e) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                Intrinsics.m(call, "call");
                Intrinsics.m(e, "");
                ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(ResultKt.createFailure(e));
                return;
            default:
                if (((CommonActivity[]) this.target).length > 0) {
                    ((CommonActivity) ((Object[])this.target)[0]).hideLoader();
                }

                return;
    }   }

    @Override public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 0:
                Intrinsics.m(call, "call");
                Intrinsics.m(response, "response");
                if (response.a.c()) {
                    Object body = response.b;
                    if (body == null) {
                        Object tag = call.f().e.get(Invocation.class);
                        if (tag == null) {
                            Intrinsics.e0();
                            throw null;
                        }

                        Method method = ((Invocation) (Invocation.class.cast(tag))).a;
                        Intrinsics.h(method, "method");
                        Class declaringClass = method.getDeclaringClass();
                        Intrinsics.h(declaringClass, "method.declaringClass");
                        String message = "Response from " + declaringClass.getName() + '.' + method.getName() + " was null but response body type was declared as non-null";
                        ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(ResultKt.createFailure(new KotlinNullPointerException(message)));
                        return;
                    }

                    ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(body);
                    return;
                }

                ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(ResultKt.createFailure(new a0_2(response)));
                return;
            case 1:
                Intrinsics.m(call, "call");
                Intrinsics.m(response, "response");
                Object result;
                if (response.a.c()) {
                    result = response.b;
                } else {
                    result = ResultKt.createFailure(new a0_2(response));
                }

                ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(result);
                return;
            case 2:
                Intrinsics.m(call, "call");
                Intrinsics.m(response, "response");
                ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).h(response);
                return;
            default:
                if (((CommonActivity[]) this.target).length > 0) {
                    ((CommonActivity) ((Object[])this.target)[0]).hideLoader();
                }

                if (response.a.c()) {
                    // Cache the downloaded audio links as JSON and keep them in memory
                    QuranText links = (QuranText) response.b;
                    com.google.android.gms.internal.measurement.a0_2 settings = QuranApp.settings;
                    String json = ((Gson) settings.o).toJson(links);
                    ((SharedPreferences) settings.n).edit().putString("KEYAUDIOLINKS", json).apply();
                    QuranApp.audioLinks = links;
                }

                return;
    }   }

    @Override public void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                task.k();
                return;
            default:
                Exception exception = task.f();
                CancellableContinuation continuation;
                Object result;
                if (exception == null) {
                    if (task.i()) {
                        ((CancellableContinuationImpl) ((CancellableContinuation) this.target)).m((Throwable) null);
                        return;
                    }

                    continuation = (CancellableContinuation) this.target;
                    result = task.g();
                } else {
                    continuation = (CancellableContinuation) this.target;
                    result = ResultKt.createFailure(exception);
                }

                ((CancellableContinuationImpl) continuation).h(result);
                return;
    }   }
}
