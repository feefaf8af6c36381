/*
 * Extends the scan contract with nullable Kotlin function properties: an activity supplier and a
 * callback taking a string. It also adds a scan start from a string parameter, and an
 * activity-result hook that returns a boolean.
 */
package ai.meldavex.build.plugin.support.barcode.exported;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public interface IBarcodeScanController extends BarcodeScanController {

    @Nullable
    Function0<AppCompatActivity> getGetActivity();

    void setGetActivity(@Nullable Function0<? extends AppCompatActivity> getActivity);

    @Nullable
    Function1<String, Unit> getOnScanResult();

    void setOnScanResult(@Nullable Function1<? super String, Unit> onScanResult);

    void startBarcodeScan(String params);

    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent intent);
}
