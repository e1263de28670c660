/*
 * Inflates the password layout and wires its confirm button to the activity-scoped LockViewModel,
 * which checks the typed text. The same view model reports the outcome through getUnlockResult.
 * This fragment reacts only to a failed result: it shows the wrong-password tip, clears the field
 * and, when LockerAssistActivity hosts it, plays that activity's wrong animation.
 */
package com.app.booster.module.locker.assist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;

import app.util.LockViewModel;

/** Unlock by password: the entered digits go to the screen's LockViewModel to be checked. */
public class PasswordAssistFragment extends Fragment {
    private EditText passwordInput;
    private TextView tipView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_assist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipView = view.findViewById(R.id.tv_tip);
        passwordInput = view.findViewById(R.id.et_password);
        // Scoped to the activity, so this is the same instance that the pattern fragment gets in
        // that activity.
        LockViewModel viewModel = new ViewModelProvider(requireActivity()).get(LockViewModel.class);
        view.findViewById(R.id.btn_confirm).setOnClickListener(
                v -> viewModel.verify(passwordInput.getText().toString()));
        // Observed with the view lifecycle, so the observer goes away with the view; a true result
        // is ignored here.
        viewModel.getUnlockResult().observe(getViewLifecycleOwner(), unlocked -> {
            if (!unlocked) {
                tipView.setText(R.string.lock_password_wrong);
                // Clearing the field lets the next attempt start from empty input instead of
                // appending to the wrong one.
                passwordInput.setText("");
                if (getActivity() instanceof LockerAssistActivity) {
                    ((LockerAssistActivity) getActivity()).startWrongAnimation(tipView);
                }
            }
        });
    }
}
