// Stand-in for flutter_boost's FlutterBoostFragment (com.idlefish.flutterboost), because no
// registry serves flutter_boost or the Flutter engine. Its view is an empty FlutterView bound to
// the shared engine (no Dart page can run here); its page url comes from the arguments that
// CachedEngineFragmentBuilder writes.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostFragment extends Fragment {
    static final String ARG_URL = "url";

    private FlutterView flutterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(requireContext());
        // A null engine leaves the view blank and unattached, rather than failing as the library
        // does.
        FlutterEngine engine = getFlutterEngine();
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
        return flutterView;
    }

    public FlutterEngine getFlutterEngine() {
        return FlutterBoost.instance().getEngine();
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    /** Unbinds the view from the engine, once the view is gone. */
    public void detachFromEngineIfNeeded() {
        if (flutterView != null) {
            flutterView.attachToFlutterEngine(null);
            flutterView = null;
        }
    }

    /** Flutter would refresh the system bars here; subclasses may take this over. */
    public void onUpdateSystemUiOverlays() {
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url;

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_URL, url);
                fragment.setArguments(args);
                return fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not create " + fragmentClass.getName(), e);
            }
        }
    }
}
