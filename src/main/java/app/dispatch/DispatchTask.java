/*
 * Runs one deferred action chosen by an integer code. The action is applied to a target object and
 * a payload, both fixed at construction. The constructor stores the code, target and payload, and
 * run() uses the code to pick a branch. Each branch casts target and payload to the types it
 * expects, so a mismatched pair fails with ClassCastException when run() executes, not at
 * construction. Most branches return right after their work; kind 3 ends by throwing. Any code
 * outside 0 to 14 falls through to the default branch.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.journeyapps.barcodescanner.b_2$a;

import cz.drariren.wddriver.R;
import cz.drariren.wddriver.model.BleUnit;
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService;
import cz.drariren.wddriver.ui.debug.DebugOptionsActivity;
import cz.drariren.wddriver.ui.driving.DrivingFragment;
import cz.drariren.wddriver.ui.driving.DrivingPresenter;
import cz.drariren.wddriver.ui.onboarding.OnboardingFragment;
import cz.drariren.wddriver.ui.payment_cards.PaymentCardsFragment;
import cz.drariren.wddriver.ui.test.BleTestActivity;

import app.driving.DrivingView;
import app.events.DrivingEvent;
import app.managers.wd.GetJourneyPurposesManager;
import app.managers.wd.UpdateNumberOfUsesAction;
import app.payment.model.PaymentCardListItem;
import app.util.TripSettings;
import session.store.NoteRecord;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import pf.k0_2;

/**
 * Runnable that performs one of several deferred actions, selected by {@code kind},
 * on the given target and payload.
 */
public final class DispatchTask implements Runnable {
    /**
     * Argument for the chosen branch, read only inside run(); its expected type depends on kind.
     */
    public final Object payload;
    /**
     * Receiver object for the chosen branch; each case casts it to its own type.
     */
    public final Object target;
    /**
     * Branch selector for run(): 0 to 14 pick the matching case, and every other value, including
     * negatives, runs the default branch.
     */
    public final int kind;

    /**
     * The arguments are stored as given, with no checks. A bad type pairing only shows up later in
     * run().
     */
    public DispatchTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Only a single branch runs per call, and only kind 3 leaves by throwing. A task can be run
     * more than once, since nothing is reset.
     */
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.constraintlayout.motion.widget.c_2 motionHelper = (androidx.constraintlayout.motion.widget.c_2) target;
                View[] views = (View[]) payload;
                // A key of -1 turns the step off. Otherwise every view gets the current
                // System.nanoTime() stored under tag key p.
                if (motionHelper.p != -1) {
                    for (View view : views) {
                        view.setTag(motionHelper.p, Long.valueOf(System.nanoTime()));
                    }
                }
                // Under key q, each view's tag is set to null, which clears whatever that key held
                // before.
                if (motionHelper.q != -1) {
                    for (View view : views) {
                        view.setTag(motionHelper.q, null);
                    }
                }
                return;
            }
            case 1: {
                c0.g_2.e_2 callback =
                    (c0.g_2.e_2) target;
                callback.e((Typeface) payload);
                return;
            }
            case 2: {
                u0.a_2.c_2 policy = (u0.a_2.c_2) target;
                u0.h_2 violation = (u0.h_2) payload;
                u0.a_2 strictMode = u0.a_2.a;
                // The two string arguments name the captured values being passed to gf.l_2.e.
                gf.l_2.e(policy, "$policy");
                gf.l_2.e(violation, "$violation");
                policy.b.a(violation);
                return;
            }
            case 3: {
                String violationMessage = (String) target;
                u0.h_2 runOnDeath = (u0.h_2) payload;

                u0.a_2 strictMode = u0.a_2.a;
                gf.l_2.e(runOnDeath, "$violation");
                // The message is built from a fixed prefix plus the target string. It is logged at
                // error level together with the violation before it is rethrown.
                Log.e("FragmentStrictMode", gf.l_2.j("Policy violation with PENALTY_DEATH in ", violationMessage), runOnDeath);
                // This branch never returns normally. The payload itself is thrown, so it
                // propagates out of run() on whatever thread executes the task.
                throw runOnDeath;
            }
            case 4: {
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters params = (JobParameters) payload;
                int serviceConstant = JobInfoSchedulerService.m;
                // Passing false as the second argument tells JobScheduler that this job does not
                // need to be rescheduled.
                jobService.jobFinished(params, false);
                return;
            }
            case 5: {
                p7.r_2 optionalProvider = (p7.r_2) target;
                m8.b_2 newProvider = (m8.b_2) payload;
                // The check only passes while field b still holds the shared value p7.r_2.d. Any
                // later call throws, so only the first call can store a provider.
                if (optionalProvider.b != p7.r_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                m8.a_2.a_3 listener;
                // The field swap is made under the object's lock. The saved value of field a is
                // then used after the lock is released, so listener.d runs outside the lock.
                synchronized (optionalProvider) {
                    listener = optionalProvider.a;
                    optionalProvider.a = null;
                    optionalProvider.b = newProvider;
                }
                listener.d(newProvider);
                return;
            }
            case 6: {
                p7.p_2 lazySet = (p7.p_2) target;
                m8.b_2 provider = (m8.b_2) payload;
                synchronized (lazySet) {
                    // When field b is null, the provider object itself is queued in list a.
                    // Otherwise provider.get() is evaluated at once and its result is added to b.
                    if (lazySet.b == null) {
                        lazySet.a.add(provider);
                    } else {
                        lazySet.b.add(provider.get());
                    }
                }
                return;
            }
            case 7: {
                Map.Entry entry = (Map.Entry) target;
                j8.a_2 event = (j8.a_2) payload;
                ((j8.b_2) entry.getKey()).a(event);
                return;
            }
            case 8: {
                b_2$a barcodeCallback = (b_2$a) target;
                ga.b_2 result = (ga.b_2) payload;

                com.journeyapps.barcodescanner.b_2 captureManager =
                    barcodeCallback.this$0;
                String barcodeImagePath = null;
                // The frame is saved to disk only when flag d on the enclosing object is set;
                // otherwise barcodeImagePath stays null.
                if (captureManager.d) {
                    ga.r_2 sourceData = result.b;
                    Objects.requireNonNull(sourceData);
                    n9.c_2 frame = sourceData.a;
                    android.graphics.Rect rect = new android.graphics.Rect(0, 0, frame.b, frame.c);
                    n9.c_2 frameData = sourceData.a;
                    android.graphics.YuvImage yuvimg = new android.graphics.YuvImage(frameData.a, sourceData.b, frameData.b, frameData.c, null);

                    java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
                    // The full frame is encoded to JPEG at quality 90, using a rectangle that
                    // covers the whole frame.
                    yuvimg.compressToJpeg(rect, 90, output);
                    byte[] jpegBytes = output.toByteArray();
                    android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                    // A sample size of 2 halves both dimensions when decoding, so a 1280x720 frame
                    // becomes a 640x360 bitmap.
                    options.inSampleSize = 2;
                    android.graphics.Bitmap underlyingImage = android.graphics.BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, options);
                    // A non-zero sourceData.c is used as the rotation angle in degrees. A zero
                    // angle skips the copy and keeps the decoded bitmap.
                    if (sourceData.c != 0) {
                        android.graphics.Bitmap bitmap = underlyingImage;
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        matrix.postRotate(sourceData.c);
                        underlyingImage = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // A uniquely named file is created in the app cache directory. An
                        // IOException there or while writing is only logged, and the result intent
                        // is still sent, just without an image path.
                        java.io.File file = java.io.File.createTempFile("barcodeimage", ".jpg", captureManager.a.getCacheDir());

                        java.io.FileOutputStream fos = new java.io.FileOutputStream(file);
                        underlyingImage.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        barcodeImagePath = file.getAbsolutePath();
                    } catch (java.io.IOException e) {
                        Log.w("b", "Unable to create temporary file and store bitmap! " + e);
                    }
                }

                android.content.Intent intent = new android.content.Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.a.a);
                intent.putExtra("SCAN_RESULT_FORMAT", result.a.d.toString());
                byte[] rawBytes = result.a.b;
                // Raw bytes are added only when there is at least one byte. Null and empty arrays
                // are both left out.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map<g9.m_2, Object> metadata = result.a.e;
                if (metadata != null) {
                    if (metadata.containsKey(g9.m_2.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(g9.m_2.UPC_EAN_EXTENSION).toString());
                    }
                    java.lang.Number orientation = (java.lang.Number) metadata.get(g9.m_2.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadata.get(g9.m_2.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    // Byte segments are stored as separate extras numbered from 0. With two
                    // segments, for example, the keys are SCAN_RESULT_BYTE_SEGMENTS_0 and
                    // SCAN_RESULT_BYTE_SEGMENTS_1.
                    if ((java.lang.Iterable<byte[]>) metadata.get(g9.m_2.BYTE_SEGMENTS) != null) {
                        int segmentIndex = 0;
                        for (byte[] segment :
                             (java.lang.Iterable<byte[]>) metadata.get(g9.m_2.BYTE_SEGMENTS)) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, segment);
                            segmentIndex++;
                        }
                    }
                }
                if (barcodeImagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", barcodeImagePath);
                }
                // A result code of -1 is Activity.RESULT_OK. The result must be set before
                // captureManager.a() is called.
                captureManager.a.setResult(-1, intent);
                captureManager.a();
                return;
            }
            case 9: {
                androidx.lifecycle.s_2 mld = (androidx.lifecycle.q_2) target;
                LiveData source = (LiveData) payload;
                gf.l_2.e(mld, "$mld");
                gf.l_2.e(source, "$source");
                // The value returned by source.d() at the moment this task runs is passed to
                // mld.m.
                mld.m(source.d());
                return;
            }
            case 10: {
                DebugOptionsActivity activity = (DebugOptionsActivity) target;
                String data = (String) payload;

                int noId = DebugOptionsActivity.NO_ID;
                gf.l_2.e(activity, "this$0");
                gf.l_2.e(data, "$response");

                ((EditText) activity.findCachedView(R.id.response_text)).getText().append(data);
                NestedScrollView nestedScrollView = (NestedScrollView) activity.findCachedView(R.id.scroll);
                // Posting to the scroll view puts the next step on the view's message queue, so it
                // runs after the append has been processed.
                nestedScrollView.post(new androidx.activity.d_2(activity, 8));
                return;
            }
            case 11: {
                DebugOptionsActivity activity = (DebugOptionsActivity) target;
                BleUnit device = (BleUnit) payload;

                int noId = DebugOptionsActivity.NO_ID;
                gf.l_2.e(activity, "this$0");
                gf.l_2.e(device, "$device");

                TextView textView = (TextView) activity.findCachedView(R.id.license_plate);
                String serialNumber = device.getSerialNumber();
                // The serial number is shown when there is one; a null serial falls back to the
                // Bluetooth name.
                textView.setText(serialNumber == null ? device.getBtName() : serialNumber);

                TextView textView2 = (TextView) activity.findCachedView(R.id.vehicle_model);
                String address = device.getAddress();
                // Hex strings are upper-cased and shown with a 0x prefix, so a hex string "ab"
                // would be displayed as "0xAB".
                String upperCase = app.util.ByteUtilsKt.toHex(device.getCompanyIdentifier()).toUpperCase();
                gf.l_2.d(upperCase, "this as java.lang.String).toUpperCase()");
                String upperCase2 = app.util.ByteUtilsKt.toHex(device.getUnitState()).toUpperCase();
                gf.l_2.d(upperCase2, "this as java.lang.String).toUpperCase()");

                textView2.setText("MAC: " + address + '\n' + "ADV Company ID: 0x" + upperCase + '\n' + "ADV Unit State: 0x" + upperCase2 + '\n' + "RSSI: " + device.getRssi() + '\n');
                return;
            }
            case 12: {
                DrivingFragment fragment = (DrivingFragment) target;
                Intent data = (Intent) payload;
                int zero = DrivingFragment.ZERO;
                gf.l_2.e(fragment, "this$0");
                DrivingPresenter drivingPresenter = fragment.getPresenter();
                // A null intent leaves both id and purposeName null. An intent without a
                // purpose_id extra gives id 0, because 0 is the default passed to getIntExtra.
                Integer id = data == null ? null : Integer.valueOf(data.getIntExtra("purpose_id", 0));
                String purposeName = data == null ? null : data.getStringExtra("custom_purpose_text");

                // The OnTripPurposeSelected trace is written only when lg.a_2.f() returns a
                // positive count.
                if (lg.a_2.f() > 0) {
                    lg.a_2.a(null, "OnTripPurposeSelected");
                }
                // The chosen purpose is first stored as a NoteRecord in the session, then applied
                // to the presenter.
                drivingPresenter.sessionManager.tripNote.r(new NoteRecord(id, purposeName));
                drivingPresenter.setTripPurpose(id, purposeName);
                GetJourneyPurposesManager purposesManager = drivingPresenter.getJourneyPurposesManager;
                Objects.requireNonNull(purposesManager);
                // The usage-count update is handed to f5.b_2.i as an UpdateNumberOfUsesAction
                // built from the purpose name, the manager and the id.
                f5.b_2.i(f5.b_2.a(k0_2.b), null, 0, new UpdateNumberOfUsesAction(purposeName, purposesManager, id, null), 3, null);
                // The time is recorded after the purpose change has been applied.
                drivingPresenter.lastActionTime = System.currentTimeMillis();
                DrivingView view = drivingPresenter.view;
                if (view != null) {
                    view.showPanel(null);
                }
                BluetoothLeService service = drivingPresenter.bluetoothService;
                if (service != null) {
                    String address = drivingPresenter.deviceAddress;
                    DrivingEvent.TripKind drivingEvent = drivingPresenter.tripState.tripType;
                    // The trip type comes from the code of the current trip kind when there is
                    // one. Otherwise it falls back to the trip type kept in the main settings
                    // storage.
                    TripSettings.TripType tripType = drivingEvent != null ? TripSettings.TripType.Companion.fromCode(drivingEvent.code) : drivingPresenter.mainSettingsStorage.getTripType();
                    DrivingPresenter.TripState tripState = drivingPresenter.tripState;
                    // The driver is logged in again with the purpose id and note taken from
                    // tripState, which setTripPurpose has already updated.
                    service.loginDriver(address, tripType, true, tripState.purposeId, tripState.purposeNote);
                }
                return;
            }
            case 13: {
                View view = (View) target;
                OnboardingFragment fragment = (OnboardingFragment) payload;

                int startPage = OnboardingFragment.START_PAGE;
                gf.l_2.e(view, "$view");
                gf.l_2.e(fragment, "this$0");
                // The view fades to fully transparent over 500 ms. The end action runs only once
                // the animation finishes.
                view.animate().setDuration(500L).alpha(0F).withEndAction(new androidx.activity.d_2(fragment, 10)).start();
                return;
            }
            case 14: {
                PaymentCardsFragment fragment = (PaymentCardsFragment) target;
                List items = (List) payload;
                int initialIndex = PaymentCardsFragment.INITIAL_INDEX;

                gf.l_2.e(fragment, "this$0");
                gf.l_2.e(items, "$items");
                // The item returned by we.u_2.o(items) is shown at position 0, with true passed as
                // the third argument.
                fragment.showCard(0, (PaymentCardListItem) we.u_2.o(items), true);
                return;
            }
            default: {
                // Every kind not matched above ends up here, so an unexpected code casts target to
                // BleTestActivity and throws if the type does not match.
                BleTestActivity activity = (BleTestActivity) target;
                String response = (String) payload;
                int unsetCount = BleTestActivity.UNSET_COUNT;

                gf.l_2.e(activity, "this$0");
                gf.l_2.e(response, "$response");

                ((EditText) activity.findCachedView(R.id.response_text)).getText().append(response);
                NestedScrollView nestedScrollView = (NestedScrollView) activity.findCachedView(R.id.scroll);
                // As in kind 10, posting the follow-up to the scroll view makes it run after the
                // appended text has been processed.
                nestedScrollView.post(new androidx.activity.d_2(activity, 12));
                return;
            }
        }
    }
}
