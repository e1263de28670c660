package com.app.booster.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.booster.R;
import com.app.booster.ui.MeFragment;

/** The main screen's "featured" tab: hosts the Me page; pages opened inside it close on back first. */
public class MainMoreFragment extends Fragment {

    public static MainMoreFragment newInstance() {
        return new MainMoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_more, container, false);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.more_container, MeFragment.newInstance()).commit();
        }
        return root;
    }

    /** True when back closed a page opened inside this tab. */
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
