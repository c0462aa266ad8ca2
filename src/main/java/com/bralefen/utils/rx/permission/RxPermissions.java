/*
 * Asks Android for runtime permissions and reports each answer as a Permission on an Observable.
 * request answers permissions already held at once and routes the rest through one PublishSubject
 * per name kept in a retained headless PermissionsFragment, which asks the system once for all new
 * names. The fragment completes each subject when the system's result arrives. Observable.concat
 * keeps answers in the order asked, and requestEachCombined folds them into one.
 */
package com.bralefen.utils.rx.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bralefen.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * Runtime permission requests as Observables. A headless fragment added to the activity asks
 * the system and reports each answer; permissions already held answer at once. Subscribe on
 * the main thread.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsFragment";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Permission per requested name, in order. */
    public Observable<Permission> requestEach(final String[] permissions) {
        // defer postpones the permission checks and fragment work until subscribe, and subscribeOn
        // moves them to the main thread, where fragment transactions and commitNow belong.
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return request(permissions);
            }
        }).subscribeOn(RxUtils.mainThread());
    }

    /** A single Permission, granted only when every requested one is. */
    public Observable<Permission> requestEachCombined(final String[] permissions) {
        // toList waits for every answer; granted starts true and is ANDed, rationale starts false
        // and is ORed, so CAMERA granted plus RECORD_AUDIO denied with a rationale gives both
        // names joined, granted false, rationale true; an empty array gives granted true with an
        // empty name.
        return requestEach(permissions).toList().toObservable()
                .map(new Function<List<Permission>, Permission>() {
                    @Override
                    public Permission apply(List<Permission> list) {
                        List<String> names = new ArrayList<>();
                        boolean granted = true;
                        boolean rationale = false;
                        for (Permission p : list) {
                            names.add(p.name);
                            granted &= p.granted;
                            rationale |= p.shouldShowRequestPermissionRationale;
                        }
                        return new Permission(TextUtils.join(", ", names), granted, rationale);
                    }
                });
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Observable<Permission> request(String[] permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> toAsk = new ArrayList<>();
        PermissionsFragment fragment = null;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                results.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            // The fragment is found or added only when some permission must be asked, so a fully
            // granted request never touches the fragment manager.
            if (fragment == null) {
                fragment = fragment();
            }
            PublishSubject<Permission> subject = fragment.subjects.get(permission);
            // A name already pending is not asked again; this request waits on the existing
            // subject.
            if (subject == null) {
                subject = PublishSubject.create();
                fragment.subjects.put(permission, subject);
                toAsk.add(permission);
            }
            results.add(subject);
        }
        if (!toAsk.isEmpty()) {
            // fragment is non-null here because toAsk is only filled after fragment was set; all
            // new names share one system request under REQUEST_CODE.
            fragment.requestPermissions(toAsk.toArray(new String[0]), PermissionsFragment.REQUEST_CODE);
        }
        // concat subscribes to each source in turn, so answers come in the input array's order,
        // not the order they arrive.
        return Observable.concat(results);
    }

    private PermissionsFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            // commitNow attaches the fragment synchronously so requestPermissions can be called on
            // it right away.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's answers. */
    public static class PermissionsFragment extends Fragment {

        static final int REQUEST_CODE = 42;
        /**
         * Pending subjects by permission name, filled by request and emptied as answers arrive.
         */
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so the fragment and its pending subjects survive a configuration change
            // such as rotation.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Empty arrays come when the system request is cancelled; every pending subject is
            // then answered as denied, and the map is copied and cleared first so a subscriber
            // asking again from its callback adds a fresh subject instead of changing the map
            // while it is iterated.
            if (permissions.length == 0) {
                Map<String, PublishSubject<Permission>> pending = new HashMap<>(subjects);
                subjects.clear();
                for (Map.Entry<String, PublishSubject<Permission>> e : pending.entrySet()) {
                    e.getValue().onNext(new Permission(e.getKey(), false,
                            shouldShowRequestPermissionRationale(e.getKey())));
                    e.getValue().onComplete();
                }
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                // remove makes each subject answer once; names this fragment is not waiting for
                // are skipped.
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                // A missing grant entry counts as denied.
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
