package ai.meldavex.build.plugin.support.barcode.exported;

import a9.a_2;
import a9.l_2;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.c;

public interface IBarcodeScanController extends BarcodeScanController {

    @Nullable
    a_2<c> getGetActivity();

    void setGetActivity(@Nullable a_2<? extends c> getActivity);

    @Nullable
    l_2<String, p8.l_2> getOnScanResult();

    void setOnScanResult(@Nullable l_2<? super String, p8.l_2> onScanResult);

    void startBarcodeScan(String completer);

    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent intent);
}
