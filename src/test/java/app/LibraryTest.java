/*
 * Robolectric tests that build the helper classes directly and check them through their public
 * fields and creators. Component factories get a fake ComponentContainer backed by a map,
 * ExecutorDispatcher is checked against real thread pools, and Parcelable results go through an
 * in-memory Parcel round trip. The one test that changes shared static state, the default extras,
 * restores it in finally.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import app.auth.NullOptions;
import app.concurrent.ContextKeyWrapper;
import app.concurrent.ExecutorDispatcher;
import app.concurrent.KeyCastFunction;
import app.concurrent.UiTask;
import app.di.ComponentFactory;
import app.extras.AppInfo;
import app.extras.InitialExtras;
import app.result.CredentialResult;
import app.result.ResultWithIntent;
import app.result.StringListResult;
import app.text.StringExtensionsKt;
import app.thread.NamedThreadFactory;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies working Parcel, Intent and Process classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void componentFactoriesWrapTheExecutorTheirQualifierNames() {
        // The order of qualifiers must match the order of factories below: factoryA pairs with
        // Background and factoryD with UiThread.
        List<Class<? extends Annotation>> qualifiers = List.of(Background.class, Lightweight.class,
                Blocking.class, UiThread.class);
        Map<Qualified<?>, Object> components = new HashMap<>();
        Executor[] executors = new Executor[4];
        for (int i = 0; i < 4; i++) {
            executors[i] = Runnable::run;
            components.put(new Qualified<>(qualifiers.get(i), Executor.class), executors[i]);
        }
        // Only getProvider is backed, looking each Qualified up in the map, so a factory that asks
        // under the wrong qualifier gets null and fails assertSame. getDeferred and setOfProvider
        // throw, so a factory that uses them fails the test.
        ComponentContainer container = new ComponentContainer() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> Provider<T> getProvider(Qualified<T> q) {
                return () -> (T) components.get(q);
            }

            @Override
            public <T> Deferred<T> getDeferred(Qualified<T> q) {
                throw new UnsupportedOperationException();
            }

            @Override
            public <T> Provider<Set<T>> setOfProvider(Qualified<T> q) {
                throw new UnsupportedOperationException();
            }
        };
        ComponentFactory[] factories = {ComponentFactory.factoryA, ComponentFactory.factoryB,
                ComponentFactory.factoryC, ComponentFactory.factoryD};
        for (int i = 0; i < 4; i++) {
            assertSame(executors[i], ((ExecutorDispatcher) factories[i].create(container)).executor);
        }
        // An id outside the named factories falls through to the UiThread executor, the same one
        // factoryD returns.
        assertSame(executors[3], ((ExecutorDispatcher) new ComponentFactory(9).create(container)).executor);
    }

    @Test
    public void executorDispatcherPolicyCloseAndEquality() {
        ScheduledThreadPoolExecutor scheduled = new ScheduledThreadPoolExecutor(1);
        ExecutorDispatcher d = new ExecutorDispatcher(scheduled);
        // Building a dispatcher over a ScheduledThreadPoolExecutor turns its remove-on-cancel
        // policy on.
        assertTrue(scheduled.getRemoveOnCancelPolicy());
        // Equality and hashCode follow the wrapped executor, so two dispatchers over one pool are
        // equal.
        assertEquals(d, new ExecutorDispatcher(scheduled));
        assertEquals(d.hashCode(), new ExecutorDispatcher(scheduled).hashCode());
        d.close();
        // close shuts down a wrapped ExecutorService.
        assertTrue(scheduled.isShutdown());

        ExecutorService pool = Executors.newSingleThreadExecutor();
        assertNotEquals(d, new ExecutorDispatcher(pool));
        Executor plain = Runnable::run;
        // A plain Executor has nothing to shut down, so close must simply return without throwing.
        new ExecutorDispatcher(plain).close();
        new ExecutorDispatcher(pool).close();
        assertTrue(pool.isShutdown());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void contextKeysAndCasts() {
        ContextKeyWrapper inner = new ContextKeyWrapper(UiTask.Key, KeyCastFunction.INSTANCE);
        assertSame(UiTask.Key, inner.key);
        // Wrapping a wrapper must still report the base key, so nesting does not change which key
        // lookups use.
        assertSame(UiTask.Key, new ContextKeyWrapper(inner, KeyCastFunction.INSTANCE).key);

        ExecutorDispatcher d = new ExecutorDispatcher(Runnable::run);
        // KeyCastFunction returns an element unchanged when it is a UiTask, and returns null for
        // any other element.
        assertSame(d, KeyCastFunction.INSTANCE.invoke(d));
        assertSame(UiTask.Key, d.getKey());
        // An element under a fresh anonymous key is not a UiTask.
        CoroutineContext.Element other = new AbstractCoroutineContextElement(new CoroutineContext.Key() { }) { };
        assertNull(KeyCastFunction.INSTANCE.invoke(other));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        p.setDataPosition(0);
        T back = creator.createFromParcel(p);
        assertEquals(p.dataSize(), p.dataPosition());
        p.recycle();
        return back;
    }

    @Test
    public void resultsReadBackThroughTheirCreators() {
        // The second constructor argument picks the status: 0 gives RESULT_SUCCESS and 2 gives
        // RESULT_INTERNAL_ERROR. A null intent survives the round trip as null.
        ResultWithIntent r = roundTrip(new ResultWithIntent(7, 0, new Intent("go")), ResultWithIntent.CREATOR);
        assertEquals(7, r.statusCode);
        assertEquals("go", r.intent.getAction());
        assertSame(Status.RESULT_SUCCESS, r.getStatus());
        assertSame(Status.RESULT_INTERNAL_ERROR, new ResultWithIntent(0, 2, null).getStatus());
        assertNull(roundTrip(new ResultWithIntent(1, 2, null), ResultWithIntent.CREATOR).intent);

        List<String> scopes = List.of("profile", "email");
        StringListResult s = roundTrip(new StringListResult("tok", new ArrayList<>(scopes)), StringListResult.CREATOR);
        assertEquals(scopes, s.stringList);
        assertEquals("tok", s.token);
        assertSame(Status.RESULT_SUCCESS, s.getStatus());
        // A null list reads back as null and gives RESULT_INTERNAL_ERROR, while an empty list
        // reads back empty rather than null, so the parcel keeps the two apart.
        StringListResult none = roundTrip(new StringListResult(null, null), StringListResult.CREATOR);
        assertNull(none.stringList);
        assertSame(Status.RESULT_INTERNAL_ERROR, none.getStatus());
        assertEquals(0, roundTrip(new StringListResult(null, new ArrayList<>()), StringListResult.CREATOR)
                .stringList.size());

        // The nested ConnectionResult and ResolveAccountResponse must come back with their own
        // fields intact.
        CredentialResult c = roundTrip(new CredentialResult(3, new ConnectionResult(5), new ResolveAccountResponse("a@site.example")),
                CredentialResult.CREATOR);
        assertEquals(3, c.code);
        assertEquals(5, c.connectionResult.getErrorCode());
        assertEquals("a@site.example", c.accountResponse.account);
        // newArray must return an array of the requested size.
        assertEquals(2, CredentialResult.CREATOR.newArray(2).length);
    }

    @Test
    public void nullOptionsAreAllEqual() {
        // Any NullOptions equals the shared INSTANCE and has the same hash, yet differs from an
        // unrelated object.
        assertEquals(NullOptions.INSTANCE, new NullOptions());
        assertEquals(NullOptions.INSTANCE.hashCode(), new NullOptions().hashCode());
        assertFalse(NullOptions.INSTANCE.equals(new Object()));
    }

    @Test
    public void initialExtrasStartWithTheDefaults() {
        // defaultExtras is static and shared, so the key is removed in finally, even when an
        // assertion fails, to keep other tests unaffected.
        AppInfo.defaultExtras.extras.put("k", "v");
        try {
            InitialExtras e = new InitialExtras();
            // A new InitialExtras starts with the defaults' entries, yet writes to it do not reach
            // the defaults.
            assertEquals("v", e.extras.get("k"));
            e.extras.put("own", 1);
            assertFalse(AppInfo.defaultExtras.extras.containsKey("own"));
        } finally {
            AppInfo.defaultExtras.extras.remove("k");
        }
    }

    @Test
    public void namedThreadsRunTheirTaskInTheBackground() throws Exception {
        // MIN_VALUE serves as a sentinel: if the task never ran, the final check fails instead of
        // passing by chance.
        int[] priority = {Integer.MIN_VALUE};
        Thread t = new NamedThreadFactory("worker").newThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        assertEquals("worker", t.getName());
        t.start();
        // join makes the task's write to priority visible to this thread before the check.
        t.join();
        // Priority is measured from inside the task, so this checks the level the task actually
        // ran at.
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }

    @Test
    public void stringExtensions() {
        // The sync-account message is found anywhere in the text, not only at its start.
        assertTrue(StringExtensionsKt.containsSyncAccountError("x: Unable to get sync account"));
        assertFalse(StringExtensionsKt.containsSyncAccountError("ok"));
        assertTrue(StringExtensionsKt.isBlank(""));
        // A no-break space counts as blank, along with space and tab.
        assertTrue(StringExtensionsKt.isBlank(" \t\u00a0"));
        assertFalse(StringExtensionsKt.isBlank(" a "));
        // The part after the last dot comes back, and a string without a dot comes back whole.
        assertEquals("c", StringExtensionsKt.substringAfterLast("a.b.c"));
        assertEquals("abc", StringExtensionsKt.substringAfterLast("abc"));
    }
}
