/*
 * Hosts a PatternView whose finished pattern goes straight to the activity-scoped LockViewModel
 * for checking. When the view model reports a failed unlock, the tip shows the wrong-pattern text
 * and the view turns to its error colour. If LockerAssistActivity is the host, it also animates
 * the tip. Whether the drawn path is shown follows LockStore's hide-pattern setting, read when the
 * view is created and again whenever refreshPatternVisibility is called.
 */
package com.app.booster.module.locker.assist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;

import app.util.LockStore;
import app.util.LockViewModel;

/** Unlock by pattern: the drawn pattern goes to the screen's LockViewModel to be checked. */
public class PatternAssistFragment extends Fragment {
    private PatternView patternView;
    private TextView tipView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pattern_assist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = view.findViewById(R.id.tv_tip);
        patternView = view.findViewById(R.id.pattern_view);
        LockViewModel viewModel = new ViewModelProvider(requireActivity()).get(LockViewModel.class);
        // verify fits OnPatternListener because it takes one string, so the cell-digit string such
        // as "048" is passed on unchanged.
        patternView.setOnPatternListener(viewModel::verify);
        viewModel.getUnlockResult().observe(getViewLifecycleOwner(), unlocked -> {
            if (!unlocked) {
                showWrong();
            }
        });
        refreshPatternVisibility();
    }

    private void showWrong() {
        tipView.setText(R.string.lock_pattern_wrong);
        patternView.setError(true);
        if (getActivity() instanceof LockerAssistActivity) {
            ((LockerAssistActivity) getActivity()).startWrongAnimation(tipView);
        }
    }

    public void refreshPatternVisibility() {
        // The view's flag is the inverse of the stored hide setting: hidden in LockStore means no
        // path drawn.
        patternView.setPathVisible(!LockStore.getInstance().isPatternHidden());
    }
}
