/*
 * Routes many unrelated callbacks through one class: each instance holds a payload object and a
 * numeric task type, and each interface method casts the payload to the type that method needs
 * before acting on it. The methods e, execute and a each serve more than one interface and switch
 * on taskType to pick a branch, so an instance only works if its taskType matches the real type of
 * its payload. The handler keeps no mutable state of its own; every effect lands on the payload or
 * on the method argument. The method h turns content committed by an input method into a clip and
 * hands it to the payload view.
 */
package app.input;

import android.content.ClipData;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.preference.Preference;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c4.n_2;

import com.google.android.material.chip.ChipGroup;

import cz.drariren.wddriver.R;
import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment;
import cz.drariren.wddriver.ui.test.BleTestActivity;
import cz.drariren.wddriver.ui.test.BleTestPresenter;

import d4.o_2;

import galvevio.l_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import k4.k_2;
import k4.m_2;

import l4.p_2;

import m0.d0_2;

import app.input.f_2;

import app.settings.debug.DebugSettingsFragment;

import u7.b0_2;
import u7.l0_2;
import u7.p0_2;

import w5.h_2;
import w5.i_2;

/**
 * One callback object for several listener interfaces; {@link #taskType} picks the branch
 * where a method serves more than one of them.
 */
public final class PolymorphicTaskHandler implements CommitContentListener, n.a_2, m4.b_2.a_2, p_2.d_2, p_2.b_2, m8.a_2.a_3, w5.a_2, h_2, xf.a_2.e_2, SwipeRefreshLayout.h_2, Preference.e_2, ChipGroup.d_2 {
    /**
     * Object the callback acts on.
     */
    public final Object payload;

    /**
     * Selects the branch in methods that serve more than one callback.
     */
    public final int taskType;

    /**
     * Both fields are fixed here; if taskType and the payload's real type do not match, nothing
     * fails yet, and the mismatch only shows up later as a ClassCastException inside a callback.
     */
    public PolymorphicTaskHandler(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    /**
     * Casts the payload to PaymentCardsFragment and asks its presenter to reload with 0L; any
     * other payload type throws ClassCastException.
     */
    @Override
    public void b() {
        final PaymentCardsFragment paymentCardsFragment = (PaymentCardsFragment) payload;
        final int INITIAL_INDEX = PaymentCardsFragment.INITIAL_INDEX;
        l_2.e(paymentCardsFragment, "this$0");
        paymentCardsFragment.getPresenter().reload(0L);
    }

    /**
     * Sends the debug settings fragment held in payload to R.id.crewNode and returns true whatever
     * preference is passed in.
     */
    @Override
    public boolean c(Preference preference) {
        final DebugSettingsFragment debugSettingsFragment = (DebugSettingsFragment) payload;
        final int initialFlag = DebugSettingsFragment.initialFlag;
        l_2.e(debugSettingsFragment, "this$0");
        debugSettingsFragment.navigateTo(R.id.crewNode);
        return true;
    }

    /**
     * Stores the result of handle.get(), cast to r7.a_2, into field b of the payload, after
     * logging a debug message when debug logging is on for the FirebaseCrashlytics tag;
     * requireNonNull makes a null payload fail before anything is stored.
     */
    @Override
    public void d(m8.b_2 handle) {
        final r7.b_2 crashlyticsCore = (r7.b_2) payload;
        final r7.e_2 logger = r7.b_2.c;
        Objects.requireNonNull(crashlyticsCore);
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }

        crashlyticsCore.b.set((r7.a_2) handle.get());
    }

    /**
     * For taskType 11 the result reports the task outcome: when task.n() is true it logs the
     * report, tries to delete its file and returns true, otherwise it logs task.i() as a warning
     * and returns false. Every other taskType treats the payload as a CountDownLatch, counts it
     * down once and returns null, so a waiting thread is released whatever the task's outcome.
     */
    @Override
    public Object e(i_2 task) {
        switch (taskType) {
            case 11: {
                final l0_2 crashlyticsReportsSender = (l0_2) payload;
                Objects.requireNonNull(crashlyticsReportsSender);
                boolean enqueued;
                if (task.n()) {
                    final b0_2 crashlyticsReportWithSessionId = (b0_2) task.j();
                    final r7.d_2 logger = r7.d_2.a;
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + crashlyticsReportWithSessionId.c());
                    final File reportFile = crashlyticsReportWithSessionId.b();
                    // A failed delete is only logged; the result stays true because the report was
                    // already enqueued.
                    if (reportFile.delete()) {
                        logger.b("Deleted report file: " + reportFile.getPath());
                    } else {
                        logger.e("Crashlytics could not delete report file: " + reportFile.getPath());
                    }
                    enqueued = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.i());
                    enqueued = false;
                }
                return enqueued;
            }
            default: {
                final CountDownLatch countDownLatch = (CountDownLatch) payload;
                final ExecutorService executorService = p0_2.a;
                countDownLatch.countDown();
                return null;
            }
        }
    }

    /**
     * taskType 3 and 5 return the payload's g() or a() result, 4 calls f() on the payload's field
     * i and returns null, and any other value passes each element of the payload's b.T() to c.b
     * together with 1.
     */
    @Override
    public Object execute() {
        switch (taskType) {
            case 3:
                return ((l4.d_2) payload).g();
            case 4:
                ((k_2) payload).i.f();
                return null;
            case 5:
                return ((l4.c_2) payload).a();
            default:
                for (o_2 card : ((m_2) payload).b.T()) {
                    ((m_2) payload).c.b(card, 1);
                }
                return null;
        }
    }

    /**
     * Casts the argument but does not use it; the result depends only on the payload, passed to
     * w5.l_2.e. An argument of another type still throws ClassCastException.
     */
    @Override
    public i_2 g(Object arg0) {
        final com.google.firebase.remoteconfig.internal.b_2.a_2 response = (com.google.firebase.remoteconfig.internal.b_2.a_2) payload;
        final com.google.firebase.remoteconfig.internal.a_2 scoreListener = (com.google.firebase.remoteconfig.internal.a_2) arg0;
        final int[] responseData = com.google.firebase.remoteconfig.internal.b_2.k;
        return w5.l_2.e(response);
    }

    /**
     * Maps the checked chip id to the presenter's repeat count; for example R.id.count20 sets
     * repeatCount to 20. Any id other than the six listed throws RuntimeException, so every chip
     * the group can report must be one of them.
     */
    @Override
    public void f(ChipGroup chipView, int checkedId) {
        final BleTestActivity bleTestActivity = (BleTestActivity) payload;
        final int UNSET_COUNT = BleTestActivity.UNSET_COUNT;
        l_2.e(bleTestActivity, "this$0");
        final BleTestPresenter presenter = bleTestActivity.getPresenter();
        int repeatCount;
        switch (checkedId) {
            case R.id.count1:
                repeatCount = 1;
                break;
            case R.id.count2:
                repeatCount = 2;
                break;
            case R.id.count10:
                repeatCount = 10;
                break;
            case R.id.count20:
                repeatCount = 20;
                break;
            case R.id.count50:
                repeatCount = 50;
                break;
            case R.id.count100:
                repeatCount = 100;
                break;
            default:
                throw new RuntimeException();
        }
        presenter.repeatCount = repeatCount;
    }

    /**
     * taskType 1 hands the payload string to the argument, 2 sends an HTTP POST and builds a
     * result object, and any other value groups cursor rows into the payload map. Everything runs
     * inside a catch of Throwable, so checked exceptions such as IOException leave through
     * sneakyThrow unchanged even though this method declares none.
     */
    @Override
    public Object a(Object arg0) {
        try {
            switch (taskType) {
                case 1: {
                    // The payload string goes to r on the argument; this branch always returns
                    // null.
                    final String statement = (String) payload;
                    ((h1.a_2) arg0).r(statement);
                    return null;
                }
                case 2: {
                    final b4.b_2 cctTransportBackend = (b4.b_2) payload;
                    final b4.b_2.a_2 request = (b4.b_2.a_2) arg0;
                    Objects.requireNonNull(cctTransportBackend);
                    i4.a_2.a("CctTransportBackend", "Making request to: %s", request.a);
                    // The connection comes from the request's URL field a; automatic redirects are
                    // turned off, so 301, 302 and 307 are answered further down with the Location
                    // header instead.
                    HttpURLConnection urlConnection = (HttpURLConnection) request.a.openConnection();
                    // The connect timeout is fixed at 30000 ms, while the read timeout comes from
                    // the backend's field g.
                    urlConnection.setConnectTimeout(30000);
                    urlConnection.setReadTimeout(cctTransportBackend.g);
                    urlConnection.setDoOutput(true);
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
                    // The body is sent as gzip-compressed JSON, and a gzip reply is accepted and
                    // unpacked further down.
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The key header is only sent when the request has a non-null key.
                    if (apiKey != null) {
                        urlConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Only opening and writing the request body is mapped to 500/400 responses.
                    try (OutputStream outputStream = urlConnection.getOutputStream();
                         OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        ((h8.c_2) cctTransportBackend.a).a(request.b, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (ConnectException | UnknownHostException e) {
                        // ConnectException and UnknownHostException are subclasses of IOException,
                        // so this clause has to come first: placed after the IOException clause it
                        // would not compile, and these errors give 500 rather than 400.
                        i4.a_2.c("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new b4.b_2.b_3(500, null, 0L);
                    } catch (f8.c_2 | IOException e) {
                        // An encoding error or any other IOException while writing the body gives
                        // 400 with no URL and 0L.
                        i4.a_2.c("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new b4.b_2.b_3(400, null, 0L);
                    }
                    // Errors from this point on are not turned into result codes; an IOException
                    // from getResponseCode leaves through the outer sneakyThrow.
                    final int responseCode = urlConnection.getResponseCode();
                    i4.a_2.e("CctTransportBackend", "Status Code: " + responseCode);
                    i4.a_2.e("CctTransportBackend", "Content-Type: " + urlConnection.getHeaderField("Content-Type"));
                    i4.a_2.e("CctTransportBackend", "Content-Encoding: " + urlConnection.getHeaderField("Content-Encoding"));
                    // Only 301, 302 and 307 count as redirects; any other code, 303 and 308
                    // included, goes to the branch below.
                    if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                        // A non-redirect status other than 200 returns only its code, with a null
                        // URL and 0L, and the body is not read.
                        if (responseCode != 200) {
                            return new b4.b_2.b_3(responseCode, null, 0L);
                        }
                        b4.b_2.b_3 response;
                        try (InputStream inputStream = urlConnection.getInputStream()) {
                            // The stream is only decompressed when the response's Content-Encoding
                            // is gzip; otherwise the raw stream is parsed.
                            InputStream gZIPInputStream = "gzip".equals(urlConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                            try {
                                // The parsed body's field a becomes the third value of the result,
                                // where every error path puts 0L.
                                response = new b4.b_2.b_3(responseCode, null, ((c4.h_2) n_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream)))).a);
                            } catch (Throwable failure) {
                                // On a parse failure the possibly wrapping stream is closed, and
                                // any error from closing is added as suppressed, so the parse
                                // error is still the one thrown.
                                if (gZIPInputStream != null) {
                                    try {
                                        gZIPInputStream.close();
                                    } catch (Throwable closeFailure) {
                                        failure.addSuppressed(closeFailure);
                                    }
                                }
                                throw failure;
                            }
                            // Closing the GZIP wrapper also closes the stream it wraps;
                            // try-with-resources then closes the inner stream as well.
                            if (gZIPInputStream != null) {
                                gZIPInputStream.close();
                            }
                        }
                        return response;
                    }
                    // For a redirect, the Location header becomes the URL in the result, again
                    // with 0L.
                    String headerField = urlConnection.getHeaderField("Location");
                    return new b4.b_2.b_3(responseCode, new URL(headerField), 0L);
                }
                default: {
                    // Reads every remaining row: column 0 is a long key, and columns 1 and 2 build
                    // an entry added to that key's set. A set is made the first time a key
                    // appears, so the rows (7,a,b) and (7,c,d) leave one key 7 with both entries,
                    // unless p_2.c_2 treats them as equal.
                    final Cursor cursor = (Cursor) arg0;
                    Map<Long, Set<p_2.c_2>> userGroups = (Map<Long, Set<p_2.c_2>>) payload;
                    final a4.b_2 LOG = p_2.r;
                    while (cursor.moveToNext()) {
                        final long userId = cursor.getLong(0);
                        Set<p_2.c_2> groups = userGroups.get(userId);
                        if (groups == null) {
                            groups = new HashSet<>();
                            userGroups.put(userId, groups);
                        }

                        groups.add(new p_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
                }
            }
        } catch (Throwable undeclared) {
            // The original throwable is rethrown as is, so callers see the real IOException or
            // parse error, not a wrapper.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Turns committed content into a clip and passes it with the payload view to d0_2.q, returning
     * true only when that call returns null.
     */
    public boolean h(f_2 inputContentInfo, int flags, Bundle opts) {
        final View target = (View) payload;
        final int sdkInt = Build.VERSION.SDK_INT;
        // Flag 1: permission has to be requested before the content is used.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            // If requesting permission fails, the content is refused with false before anything
            // reaches the view.
            try {
                inputContentInfo.a.d();
            } catch (Exception exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", exception);
                return false;
            }
            // The framework InputContentInfo goes into a copy of opts, so the caller's Bundle is
            // left unchanged; a null opts gets a new Bundle.
            final InputContentInfo inputContentInfoFwk = (InputContentInfo) inputContentInfo.a.b();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }

            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfoFwk);
        }
        // The clip has a.a() as its description and one item built from a.c().
        final ClipData clip =
                new ClipData(
                        inputContentInfo.a.a(), new ClipData.Item(
                        inputContentInfo.a.c()
                )
                );
        // API 31 and above use m0.c_2.a_2 and older levels use m0.c_2.c_3; both get the clip and
        // the value 2.
        final m0.c_2.b_2 builder =
                (sdkInt >= 31)
                        ? new m0.c_2.a_2(clip, 2)
                        : new m0.c_2.c_3(clip, 2);
        // a.e() and the possibly extended opts are set before builder.a() builds the object handed
        // to the view.
        builder.c(inputContentInfo.a.e());
        builder.b(opts);
        return d0_2.q(target, builder.a()) == null;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
