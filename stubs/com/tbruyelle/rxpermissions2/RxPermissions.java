// Stands in for RxPermissions (com.tbruyelle.rxpermissions2, not served here): requestEach emits one
// Permission per name, granted from the app's permission state; names not yet granted are asked for
// through a headless fragment and emitted with the user's answer.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(name, true));
                    } else {
                        ask.add(name);
                    }
                }
                if (ask.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                // Each subscription adds its own headless fragment under TAG, unlike
                // RxPermissions, which finds and reuses one fragment per activity.
                RequestFragment fragment = new RequestFragment();
                fragment.mEmitter = emitter;
                fragment.mNames = ask.toArray(new String[0]);
                mActivity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
                fragment.requestPermissions(fragment.mNames, 1);
            }
        });
    }

    /** Headless fragment that asks for the permissions and emits the answers. */
    public static class RequestFragment extends Fragment {
        ObservableEmitter<Permission> mEmitter;
        String[] mNames;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (mEmitter != null) {
                // An interrupted request comes back with empty arrays: the current state answers then.
                for (int i = 0; i < mNames.length; i++) {
                    boolean granted = i < grantResults.length
                            ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                            : ContextCompat.checkSelfPermission(requireContext(), mNames[i]) == PackageManager.PERMISSION_GRANTED;
                    mEmitter.onNext(new Permission(mNames[i], granted));
                }
                mEmitter.onComplete();
                mEmitter = null;
            }
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
